/*
 * Exposes native functions to the web page in the app's WebView through @JavascriptInterface
 * methods, and answers by running named JavaScript functions on the page. Most page calls are
 * handed to a callback registered on a singleton holder (LocationHolder, MediaHolder, ShareHolder
 * and others) and are silently ignored when none is registered. Location has two paths: one-shot
 * fixes answered through getaddress or getAmap, and patrol tracking, whose interval, end time and
 * scope are stored in fields by startBackgroundLocation and read later by startLocationService
 * once permissions are checked. UploadCallback reports how many pending points remain, using a
 * loading dialog and a failure dialog kept in fields. Each script is posted to the main looper,
 * because interface methods are called on a WebView background thread.
 */
package app.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.selveno.bdconnector.TokenRefresher;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.MyWebView;
import com.selveno.webview.WebViewManager;

import app.bridge.AppRouter;
import app.bridge.DialogHolder;
import app.bridge.LocationHolder;
import app.bridge.MediaHolder;
import app.bridge.PaymentRouter;
import app.bridge.ScreenHolder;
import app.bridge.ShareHolder;
import app.bridge.StatisticsHolder;

import app.wechat.WxShareHelper;

import app.toast.ToastUtil;

import utils.SettingsNavigator;

import update.UpdateChecker;

import locator.AmapLocator;

import debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class WebAppBridge extends WebBridge {
    /**
     * Created lazily by share() on its first call and reused after that, so the bitmap taken from
     * WebViewManager is the one present at that first call.
     */
    public WxShareHelper shareHelper2;
    /**
     * Reporting interval in milliseconds, one hour by default (60 * 60 * 1000 = 3,600,000);
     * startBackgroundLocation replaces it with the page's seconds times 1000.
     */
    public long intervalMillis = 60 * 60 * 1000;
    /**
     * End time taken from the page without any unit conversion; it stays -1 until
     * startBackgroundLocation parses a value.
     */
    public long endTimeMillis = -1;
    /**
     * Written by startBackgroundLocation; while it is empty, startLocationService does nothing and
     * startAmap with a type other than -1 uploads nothing.
     */
    public String scope; // 工作范围ID
    /**
     * Shared by showLocationDialog and UploadCallback; built once, then its message is rewritten
     * with the remaining count.
     */
    public MyAlertDialog loadingDialog;
    /**
     * Built on the first upload error and reused, so repeated errors do not stack dialogs.
     */
    public MyAlertDialog failDialog;

    public WebAppBridge(Activity activity, MyWebView webView, Fragment fragment) {
        super(activity, webView, fragment);
    }


    /**
     * 获取有效的 APP token
     */
    @JavascriptInterface
    public String getToken() {
        // Sets the flag inherited from WebBridge before reading the stored token.
        loginListen = true;
        String token = DebugLog.getToken(activity);
        // The token is returned to the caller directly and also pushed to the page's setToken,
        // wrapped as a single-quoted string literal.
        final String s = "javascript:setToken('" + token + "')";
        // evaluateJavascript must run on the WebView's thread, so the call is posted to the main
        // looper instead of being made here.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(s, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
        return token;
    }

    /**
     * Posts a call to the page's logoutBack() on the main thread; the page gets no argument and
     * the result is ignored.
     */
    private void logoutCallback() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:logoutBack()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        // Only navigates home through AppRouter; it does not touch the stored tokens.
        AppRouter.openFragmentHome(activity);
    }

    /**
     * 检查token
     *
     * @return 返回有效的token，没有时打开登录页并返回null
     */
    @JavascriptInterface
    public String needLogin() {
        // An empty refresh token is read as no session, so the refresh is skipped and the login
        // page opens.
        String token = DebugLog.getRefreshToken(activity);
        if (!"".equals(token)) {
            // The access token is read again right after refresh(), and is returned only if it is
            // non-empty at that moment.
            TokenRefresher.getInstance().refresh(activity);
            token = DebugLog.getToken(activity);
            if (!"".equals(token)) {
                return token;
            }
        }
        // Opens login from the fragment when the bridge belongs to one, otherwise from the
        // activity; the page then receives null.
        if (fragment != null) {
            AppRouter.openFragmentView(fragment);
        } else {
            AppRouter.openFragmentTab(activity);
        }
        return null;
    }

    @JavascriptInterface
    public void amapLocation() {
        // If any of the three permissions is missing, it asks for them with request code 38930 and
        // returns without locating. The request goes through the fragment when there is one.
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            if (fragment != null) {
                EasyPermissions.requestPermissions(fragment, "需要获取您定位权限", 38930, perms);
            } else {
                EasyPermissions.requestPermissions(activity, "需要获取您定位权限", 38930, perms);
            }

            return;
        }
        startAmap();
    }

    public void startAmap() {
        // Type -1 means the fix is sent to the page through getaddress rather than uploaded.
        startAmap(-1);
    }

    /**
     * 单次定位，type为-1时把结果回传给页面，否则在有作业ID时上报
     */
    public void startAmap(int type) {
        DebugLog.isDebug(activity);
        // With no location callback registered, nothing is located and the page gets no answer at
        // all.
        LocationHolder.LocationCallback callback = LocationHolder.getInstance().getCallback();
        if (callback != null) {
            callback.locateOnce(activity, "JSMethods", new LocationHolder.ResultCallback<AMapLocation>() {
                @Override
                public void error() {
                    // For a page request, failure calls amapBack(null), and the string
                    // concatenation makes the script getaddress('null').
                    if (type == -1) {
                        amapBack(null);
                    } else if (!TextUtils.isEmpty(scope)) {
                        // For any other type, a record with -1 coordinates and a null address is
                        // uploaded, but only if a scope is set; latitude comes before longitude in
                        // this call.
                        callback.uploadLocation(activity, System.currentTimeMillis(), -1d, -1d, scope, type, null);
                    }
                }

                @Override
                public void success(AMapLocation location) {
                    // Builds the address from district, street and number, then appends the POI
                    // name when it has one; for example "A" + "B" + "3" with POI "P" gives "AB3P".
                    String address = location.getDistrict() + location.getStreet() + location.getStreetNum();
                    String poiName = location.getPoiName();
                    String fullAddress = !TextUtils.isEmpty(poiName) ? address + poiName : address;
                    if (type == -1) {
                        // The page receives "longitude,latitude,address", longitude first, for
                        // example "116.4,39.9,AB3P".
                        amapBack(location.getLongitude() + "," + location.getLatitude() + "," + fullAddress);
                    } else if (!TextUtils.isEmpty(scope)) {
                        callback.uploadLocation(activity, System.currentTimeMillis(), location.getLatitude(), location.getLongitude(),
                                scope, type, fullAddress);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void getLocationAmap() {
        DebugLog.isDebug(activity);
        // Uses the same three permissions with request code 38928. When they are granted it goes
        // through checkGpsService, so the answer reaches the page as JSON through getAmap rather
        // than through getaddress.
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            if (fragment != null) {
                EasyPermissions.requestPermissions(fragment, "需要获取您定位权限", 38928, perms);
            } else {
                EasyPermissions.requestPermissions(activity, "需要获取您定位权限", 38928, perms);
            }

            return;
        }
        checkGpsService();
    }

    public void checkGpsService() {
        if (SettingsNavigator.isLocationEnabled(activity)) {
            locationAmap();
        } else {
            // Sends -3 as both coordinates when the device's location service is off, which the
            // page can tell apart from the -1 sent for a locate error.
            locationAmapBack(-3d, -3d, null, null);
        }
    }

    public void locationAmapBack(double lat, double lng, String address, String addressPoi) {
        // org.json's put drops a key whose value is null, so the -3 case sends {"lat":-3,"lng":-3}
        // with no address or point keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            jsonObject.put("address", address);
            jsonObject.put("point", addressPoi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        // The JSON is inserted without quotes, so getAmap receives a JavaScript object, not a
        // string.
        final String script = "javascript:getAmap(" + param + ")";
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    public void locationAmap() {
        // Creates a new locator on each call; the listener stops and destroys it after the first
        // result, so each call produces exactly one answer.
        AmapLocator locator = AmapLocator.create(activity, "JSMethods");
        locator.setListener(new AmapLocator.AmapLocateListener() {
            @Override
            public void locationChange(AMapLocation location) {
                // Builds a fuller address than startAmap, from country down to street number; the
                // POI name is sent separately as "point".
                String address = location.getCountry() + location.getProvince() + location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNum();
                locationAmapBack(location.getLatitude(), location.getLongitude(), address, location.getPoiName());
                locator.stop();
                locator.destroy();
            }

            @Override
            public void locationError() {
                locationAmapBack(-1d, -1d, null, null);
                locator.stop();
                locator.destroy();
            }
        });
        locator.start();
    }

    /**
     * 把定位地址回传给页面
     */
    private void amapBack(String address) {
        DebugLog.isDebug(activity);
        // The address is inserted between single quotes as a JavaScript string literal; a null
        // address becomes the text null.
        final String script = "javascript:getaddress('" + address + "')";
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    /**
     * 把路径回传给页面
     */
    public void continueBack(String path) {
        // Follows the same posting pattern as amapBack, with the path passed to getNewpos as a
        // single-quoted string.
        final String script = "javascript:getNewpos('" + path + "')";
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void checkLocationSend() {
        DebugLog.isDebug(activity);
        LocationHolder.LocationCallback callback = LocationHolder.getInstance().getCallback();
        // Asks the location callback for the upload state of pending points. The answer arrives in
        // UploadCallback, which shows progress or failure, and calls endPatrol(true) once nothing
        // is left.
        if (callback != null) callback.requestLocationCode(activity, new UploadCallback(callback));
    }

    /**
     * 暂停位置上报
     */
    @JavascriptInterface
    public void pauseBackgroundLocation() {
        DebugLog.isDebug(activity);
        // Has the same body as stopBackgroundLocation; both go through stopLocationService.
        stopLocationService();
    }

    /**
     * 开始或继续位置上报
     *
     * @param last  间隔，单位秒
     * @param end   结束时间
     * @param scope 作业ID
     * @return 参数无效或上报已在运行时返回false
     */
    @JavascriptInterface
    public boolean startBackgroundLocation(String last, String end, String scope) {
        DebugLog.isDebug(activity);
        try {
            // For example, last "30" gives 30,000 ms. If last parses but end does not,
            // intervalMillis has already changed when false is returned.
            this.intervalMillis = Long.parseLong(last) * 1000;
            this.endTimeMillis = Long.parseLong(end);
        } catch (Exception e) {
            return false;
        }
        // Scope is stored before the running check, so a call rejected because tracking is already
        // running still replaces the field.
        this.scope = scope;
        LocationHolder.LocationCallback callback = LocationHolder.getInstance().getCallback();
        if (callback != null) {
            // An enabled location callback is taken to mean tracking is already running, so the
            // request is refused with false.
            if (callback.isLocationEnabled(activity)) return false;
        }
        String[] perms;
        // Only on Android 10 exactly is background location requested along with the others; on
        // later versions, checkBackPermission deals with it through a settings prompt.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            perms = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
        } else {
            perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
        }
        // Returns true even when it only asks for permission (request code 38929); tracking starts
        // only once checkBackPermission runs.
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            if (fragment != null) {
                EasyPermissions.requestPermissions(fragment, "需要获取您定位权限", 38929, perms);
            } else {
                EasyPermissions.requestPermissions(activity, "需要获取您定位权限", 38929, perms);
            }
            return true;
        }
        checkBackPermission();
        return true;
    }

    /**
     * 停止位置上报
     */
    @JavascriptInterface
    public void stopBackgroundLocation() {
        DebugLog.isDebug(activity);
        stopLocationService();
    }

    public void checkBackPermission() {
        // Checks the foreground permissions again. If any is missing, a dialog offers the app
        // settings and tracking does not start.
        boolean has = EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        if (!has) {
            new MyAlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("未能获取位置权限，无法开始巡查")
                    .setConfirmButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SettingsNavigator.openAppSettings(activity, null);
                        }
                    }).setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).create().show();
            return;
        }
        // On Android 10 and later without background permission, the cancel button still starts
        // tracking with foreground access only, while the settings button opens settings without
        // starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                new MyAlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("为了保证在息屏状态下正常获得您的位置，请将定位权限设置为始终允许")
                        .setConfirmButton("去设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SettingsNavigator.openAppSettings(activity, null);
                            }
                        }).setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startLocationService();
                    }
                }).create().show();
                return;
            }
        }
        startLocationService();
    }

    public void startLocationService() {
        DebugLog.isDebug(activity);
        // Without a scope nothing is started and no notice is shown.
        if (TextUtils.isEmpty(scope)) {
            return;
        }
        LocationHolder.LocationCallback callback = LocationHolder.getInstance().getCallback();
        // Hands the interval in milliseconds, the end time and the scope to the registered
        // callback.
        if (callback != null)
            callback.reportLocationTrack(activity, intervalMillis, endTimeMillis, scope);

        // The notice appears on each start until the user taps the 不再提示 button, which stores
        // false; the stored value defaults to true.
        if (isLocationNotice()) {
            new MyAlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("开始巡查，请不要杀死客户端进程\n如果您没有设置定位权限为始终允许，请保持屏幕常亮")
                    .setConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setCancelButton("不再提示", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveLocationNotice();
                }
            }).create().show();
        }
    }

    private void saveLocationNotice() {
        // Uses the application context, so the same "jsLocation" preferences file is read
        // whichever activity hosts the bridge.
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences("jsLocation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("notice", false);
        editor.apply();
    }

    private boolean isLocationNotice() {
        // Returns true until saveLocationNotice has written false under the "notice" key.
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences("jsLocation", Context.MODE_PRIVATE);
        return sp.getBoolean("notice", true);
    }

    public void stopLocationService() {
        DebugLog.isDebug(activity);
        // Delegates to the registered location callback and does nothing when none is registered.
        LocationHolder.LocationCallback callback = LocationHolder.getInstance().getCallback();
        if (callback != null)
            callback.startLocation(activity);
    }

    public void stopLocBack(boolean isStatu) {
        DebugLog.isDebug(activity);
        // The boolean is concatenated without quotes, giving for example endPatrol(true) after all
        // pending points are sent.
        final String script = "javascript:endPatrol(" + isStatu + ")";
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    /**
     * 会议列表页
     */
    @JavascriptInterface
    public void meetingListPage() {
        // Forwards to a holder singleton's callback and ignores the call when none is registered,
        // like the routing methods that follow.
        PaymentRouter.PaymentCallback callback = PaymentRouter.getInstance().getCallback();
        if (callback != null) callback.onPayStart(activity);
    }

    /**
     * 会议室列表页
     */
    @JavascriptInterface
    public void conferenceListPage() {
        ScreenHolder.ScreenCallback callback = ScreenHolder.getInstance().getCallback();
        if (callback != null) callback.closeScreen(activity);
    }

    /**
     * 消息列表页
     */
    @JavascriptInterface
    public void jumpToMessageList() {
        // The version without arguments asks the share callback for its default share; the
        // overload below passes every field on to shareWithPlatform.
        ShareHolder.ShareCallback callback = ShareHolder.getInstance().getCallback();
        if (callback != null) callback.shareDefault(activity);
    }

    @JavascriptInterface
    public void jumpToMessageList(String url, String content, String scheme, String cover, String title, int type) {
        ShareHolder.ShareCallback callback = ShareHolder.getInstance().getCallback();
        if (callback != null) callback.shareWithPlatform(activity, url, content, scheme, cover, title, type);
    }

    /**
     * 打开图表
     *
     * @param url  图表url
     * @param type 图表类型
     */
    @JavascriptInterface
    public void openChart(String url, int type) {
        // Passes the URL and type straight to the dialog callback without checking them.
        DialogHolder.DialogCallback callback = DialogHolder.getInstance().getCallback();
        if (callback != null) callback.showDialog(activity, url, type);
    }

    /**
     * 打开PDF页面
     *
     * @param url 文档链接
     */
    @JavascriptInterface
    public void pdfPage(String url) {
        // Forwards the document URL to the media callback; nothing happens without one.
        MediaHolder.MediaCallback callback = MediaHolder.getInstance().getCallback();
        if (callback != null)
            callback.showMedia(activity, url);
    }

    @JavascriptInterface
    public void signPage(String url, String title, int type, boolean enabled) {
        // Passes the title, type and enabled flag together with the URL to the media callback's
        // detail view.
        MediaHolder.MediaCallback callback = MediaHolder.getInstance().getCallback();
        if (callback != null)
            callback.showMediaDetail(activity, url, title, type, enabled);
    }

    /**
     * 打开文章
     */
    @JavascriptInterface
    public void openArticle(String id, String title, int type) {
        StatisticsHolder.StatisticsCallback callback = StatisticsHolder.getInstance().getCallback();
        // The null and 0 arguments are fixed values passed to the statistics callback along with
        // id, title and type.
        if (callback != null) callback.openArticle(id, title, type, null, 0, activity);
    }

    /**
     * 打开链接
     *
     * @param url 链接
     */
    @JavascriptInterface
    public void openLink(String url) {
        // Routing of the URL is left entirely to AppRouter.
        AppRouter.openUrl(url, activity);
    }

    /**
     * 拨打电话
     *
     * @param phoneNum 电话号码
     */
    @JavascriptInterface
    public void calling(String phoneNum) {
        String[] permission = new String[]{Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(activity, permission)) {
            // ACTION_CALL starts the call directly and needs CALL_PHONE. Without that permission
            // it asks through the activity, even when a fragment exists, with request code 39048,
            // and does not dial.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            activity.startActivity(intent);
        } else {
            EasyPermissions.requestPermissions(activity, "请求拨打电话", 39048, permission);
        }
    }

    /**
     * 打开视频
     *
     * @param url 视频链接
     */
    @JavascriptInterface
    public void openVideo(String url) {
        WebViewManager.ImageActionListener callback = WebViewManager.getInstance().getCallback();
        // Passes the URL to the image action callback registered on WebViewManager.
        if (callback != null) callback.saveImage(activity, url);
    }

    /**
     * 检测客户端位置上报线程是否正常运行
     *
     * @return true:正常运行 false：没有运行
     */
    @JavascriptInterface
    public boolean checkLocationRunning() {
        LocationHolder.LocationCallback callback = LocationHolder.getInstance().getCallback();
        // With no callback registered, the page is told that tracking is not running.
        if (callback != null) return callback.isLocationEnabled(activity);
        return false;
    }

    @JavascriptInterface
    public void share(int type, String title, String content, String shareUrl, String iconUrl) {
        // The helper is built on first use and kept in shareHelper2 for later shares.
        if (shareHelper2 == null) {
            shareHelper2 = new WxShareHelper(activity, WebViewManager.getInstance().getBitmap());
        }
        shareHelper2.shareWebpage(activity, type, title, shareUrl, content, iconUrl);
    }

    @JavascriptInterface
    public void checkUpdate() {
        // The listener is replaced on each call before the check starts; a toast appears only when
        // no newer version exists.
        UpdateChecker.setUpdateListener(new UpdateChecker.UpdateListener() {
            @Override
            public void noNewVer() {
                ToastUtil.showToast("当前已是最新版本");
            }
        });
        UpdateChecker.checkUpdate(activity, true);
    }

    /**
     * Receives the count of pending location points from requestLocationCode and drives the two
     * dialogs shared with showLocationDialog.
     */
    public class UploadCallback implements LocationHolder.ResultCallback<Integer> {

        @Override
        public void error() {
            // Hides the progress dialog first, so only the failure dialog with its retry button is
            // visible.
            if (loadingDialog != null) loadingDialog.dismiss();
            if (failDialog == null) {
                failDialog = new MyAlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("发送失败，请移步网络较好的环境下重试")
                        .setConfirmButton("重试", new RetryClickListener(this)).create();

            }
            // The isShowing check keeps repeated errors from calling show() on a dialog that is
            // already open.
            if (!failDialog.isShowing()) failDialog.show();
        }

        @Override
        public void success(Integer pendingCount) {
            // A count of 0 means every point has been sent: both dialogs close, a toast appears,
            // and the page's endPatrol(true) runs.
            if (pendingCount == 0) {

                if (loadingDialog != null) loadingDialog.dismiss();
                if (failDialog != null) failDialog.dismiss();
                ToastUtil.showToast("位置数据传输完毕");
                stopLocBack(true);
            } else {
                // Any other count keeps the progress dialog open with the count updated; for
                // example 5 shows "剩余5条".
                showLocationDialog(pendingCount);
            }
        }

        public class RetryClickListener implements View.OnClickListener {

            private final UploadCallback uploadCallback;

            public RetryClickListener(UploadCallback uploadCallback) {
                this.uploadCallback = uploadCallback;
            }


            @Override
            public void onClick(View view) {
                // On retry, shows progress with the count the callback currently reports, then
                // calls stopLocation on that same callback.
                showLocationDialog(uploadCallback.locationCallback.getLocationState(activity));
                uploadCallback.locationCallback.stopLocation(activity);
            }
        }

        /**
         * The location callback captured when checkLocationSend created this instance; the retry
         * listener uses it.
         */
        private final LocationHolder.LocationCallback locationCallback;

        public UploadCallback(LocationHolder.LocationCallback locationCallback) {
            this.locationCallback = locationCallback;
        }
    }

    private void showLocationDialog(int count) {
        // The dialog is built once. The message is set again below on every call, so the count in
        // the text stays current, for example 12 and then 7.
        if (loadingDialog == null) {
            loadingDialog = new MyAlertDialog.Builder(activity).setTitle("提示")
                    .setMessage("正在发送位置信息..剩余" + count + "条")
                    .setButtonLineHidden(true)
                    .create();
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
        loadingDialog.setMessage("正在发送位置信息..剩余" + count + "条");
    }

}
