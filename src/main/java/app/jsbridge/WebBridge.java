/*
 * Exposes native features to page JavaScript: scanning, file and camera pickers, downloads,
 * location, a text input dialog, share and map sheets, back handling and package checks. Calls
 * that need runtime permissions ask through EasyPermissions with a fixed request code, sending the
 * request through the fragment when one was given and otherwise through the activity. State kept
 * in fields (camera type, upload flag, capture URI, file type, back and scan flags) is read back
 * through the getters, so the permission or activity result can resume with startCamera,
 * startLocation or getPath. Popup and script work in useMapApp, openShare and inputBack is posted
 * to the main looper, because @JavascriptInterface methods run on a WebView background thread.
 * Typed text goes back to the page by evaluating getInput.
 */
package app.jsbridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.webview.MyWebView;
import com.selveno.webview.R;
import com.selveno.webview.WebViewManager;
import com.selveno.webview.activity.BaseLinkActivity;
import com.selveno.webview.fragment.BaseLinkFragment;

import app.bridge.AppRouter;

import app.wechat.WxShareHelper;

import app.toast.ToastUtil;

import popup.BottomSelectPopup;

import util.ClipboardUtil;

import utils.CacheUtils;
import utils.SettingsNavigator;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class WebBridge {

    public Activity activity;
    public MyWebView webView;
    public Fragment fragment;
    /**
     * Each showInput call builds a new dialog, because initInputTextMsgDialog calls
     * dismissInputDialog first and that cancels the old dialog and sets this field to null.
     */
    public InputTextMsgDialog inputDialog;
    /**
     * Camera mode saved by useCamera only while permission is pending: 0 means photo, any other
     * value means video.
     */
    public int type;
    /**
     * Saved together with type; in startCamera it selects request code 38916 instead of 38914.
     */
    public boolean upload;
    /**
     * Output URI of the last camera capture, set by startCamera and reported by getPath.
     */
    public Uri fileUri;
    public WxShareHelper shareHelper;
    public BottomSelectPopup mapPopup;
    public SharePopupWindow sharePopup;
    /**
     * Starts true; the page changes it through backEnable and getBackEnable reports it.
     */
    public boolean backEnabled = true;
    /**
     * Holds the last argument given to scan; the no-argument form stores true.
     */
    public boolean scanOpen;
    /**
     * Filter chosen in openThisFileChooser: 1 is image, 2 video, 3 audio, any other value all
     * files.
     */
    public int fileType;
    /**
     * Flag set and read through setLoginListen and isLoginListen; no other method in this class
     * reads it.
     */
    public boolean loginListen;

    public WebBridge(Activity activity, MyWebView webView, Fragment fragment) {
        this.activity = activity;
        this.webView = webView;
        this.fragment = fragment;
    }

    /**
     * Same as scan(true), so scanOpen becomes true before scanning starts.
     */
    @JavascriptInterface
    public void scan() {
        scan(true);
    }

    /**
     * The flag is recorded first, then a BaseLinkFragment is asked to scan, or else a
     * BaseLinkActivity. If the host is neither type, only the flag changes.
     */
    @JavascriptInterface
    public void scan(boolean isScan) {
        scanOpen = isScan;
        if (fragment instanceof BaseLinkFragment) {
            ((BaseLinkFragment) fragment).startScan();
        } else {
            if (activity instanceof BaseLinkActivity) {
                ((BaseLinkActivity) activity).startScan();
            }
        }
    }

    @JavascriptInterface
    public void openThisFileChooser(int fileType) {
        //相册或文件
        this.fileType = fileType;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        switch (fileType) {
            case 1:
                intent.setType("image/*");
                break;
            case 2:
                intent.setType("video/*");
                break;
            case 3:
                intent.setType("audio/*");
                break;
            default:
                intent.setType("*/*");
        }
        activity.startActivityForResult(
                Intent.createChooser(intent, "文件选择器"),
                38931);
    }
    /**
     * Defaults upload to false.
     */
    @JavascriptInterface
    public void useCamera(int type) {
        useCamera(type, false);
    }
     /**
      * All three permissions must be held. If any is missing, type and upload are saved so the
      * permission result for code 38917 can call startCamera later; otherwise the camera starts at
      * once and the fields are left as they were.
      */
     @JavascriptInterface
    public void useCamera(int type, boolean upload) {
        String[] mPerms = {
                Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (!EasyPermissions.hasPermissions(activity, mPerms)) {
            this.type = type;
            this.upload = upload;
            if (fragment != null) {
                EasyPermissions.requestPermissions(fragment, "需要获取您的相册、照相使用权限", 38917, mPerms);
            } else {
                EasyPermissions.requestPermissions(activity, "需要获取您的相册、照相使用权限", 38917, mPerms);
            }
        } else {
            startCamera(type, upload);
        }
    }

    /**
     * Builds a capture intent whose output file sits in the app's external pictures directory
     * (type 0, .jpg) or movies directory (any other type, .mp4). The file name is the current time
     * in milliseconds.
     */
    public void startCamera(int type, boolean upload) {
        Intent intent;
        String path;
        if (type == 0) {
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            path = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".jpg";
        } else {
            intent = new Intent("android.media.action.VIDEO_CAPTURE");
            path = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/" + System.currentTimeMillis() + ".mp4";
        }
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().processName + ".provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // 38916 marks a capture meant for upload and 38914 a plain one. Starting it from the
        // fragment when present makes the fragment's onActivityResult receive it.
        if (fragment != null) {
            fragment.startActivityForResult(intent, upload ? 38916 : 38914);
        } else {
            activity.startActivityForResult(intent, upload ? 38916 : 38914);
        }
    }

    public int getFileType() {
        return fileType;
    }


    public int getType() {
        return type;
    }

    public boolean isUpload() {
        return upload;
    }

    /**
     * Null until startCamera has run.
     */
    public Uri getUri() {
        return fileUri;
    }

    @JavascriptInterface
    public void openGPSSetting() {
        SettingsNavigator.openLocationSettings(activity, fragment);
    }

    @JavascriptInterface
    public void openSetting() {
        SettingsNavigator.openAppSettings(activity, fragment);
    }

    /**
     * Defaults open to false.
     */
    @JavascriptInterface
    public void downFile(String url, String name) {
       downFile(url, name, false);
    }
    /**
     * The web view is given url, name and open before the permission check. That way the same
     * pending download can start now, or later from the permission result for code 38921.
     */
    @JavascriptInterface
    public void downFile(String url, String name, boolean open) {
        webView.setDownload(url, name, open);
        String[] mPerms = {
                Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (!EasyPermissions.hasPermissions(activity, mPerms)) {
            if (fragment != null) {
                EasyPermissions.requestPermissions(fragment, "文件下载需要使用文件读写权限", 38921, mPerms);
            } else {
                EasyPermissions.requestPermissions(activity, "文件下载需要使用文件读写权限", 38921, mPerms);
            }
        } else {
            webView.startDownload();
        }
    }

    /**
     * Posted to the main thread because showMap creates a popup. When a fragment is set, its
     * current activity hosts the sheet.
     */
    @JavascriptInterface
    public void useMapApp(String keyword) {
        new StringBuilder().append("useMapApp: ").append(keyword);
        new Handler(Looper.getMainLooper()).post(
                () -> {
                    if (fragment != null) {
                        showMap((fragment.getActivity()), keyword);
                    } else {
                        showMap(activity, keyword);
                    }
                }
        );
    }

    /**
     * param becomes the title of the shared page; the sheet is built on the main thread.
     */
    @JavascriptInterface
    public void openShare(final String param) {
        new Handler(Looper.getMainLooper()).post(
                () -> share(activity, param)
        );
    }

    /**
     * Opens the scanner screen through AppRouter, using the activity.
     */
    @JavascriptInterface
    public void messagePage() {
        AppRouter.openScanner(activity);
    }

    /**
     * Same MIME mapping and request code 38931 as openThisFileChooser, but the stored fileType is
     * left unchanged.
     */
    @JavascriptInterface
    public void useFileChooser(int fileType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        switch (fileType) {
            case 1:
                intent.setType("image/*");
                break;
            case 2:
                intent.setType("video/*");
                break;
            case 3:
                intent.setType("audio/*");
                break;
            default:
                intent.setType("*/*");
        }
        activity.startActivityForResult(Intent.createChooser(intent, "文件选择器"), 38931);
    }

    /**
     * Requires fileUri from an earlier startCamera. It broadcasts a media scan of the captured
     * file so media indexes can list it, then returns the URI as text.
     */
    public String getPath() {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(fileUri);
        activity.sendBroadcast(intent);
        return fileUri.toString();
    }

    /**
     * The send listener set here returns the typed text through inputBack. The label, max count,
     * input type, hint and title are applied in that order before the dialog is shown.
     */
    private void initInputTextMsgDialog(String title, String hint, int maxCount, int inputType, String digits) {
        dismissInputDialog();
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(activity, R.style.asdk_dialog_center);
            inputDialog.setOnTextSendListener(new InputTextMsgDialog.TextSendListener() {
                @Override
                public void onDismiss(String text) {

                }

                @Override
                public void onTextSend(String msg) {
                    //回传输入框中的内容
                    inputBack(msg);
                }
            });
            inputDialog.setActionLabel("确定");
        }
        inputDialog.setMaxCount(maxCount);
        // inputType 1 restricts typing to the characters in digits, 2 allows numbers, 3 masks the
        // text as a password, and any other value is plain text.
        switch (inputType) {
            case 1:
                inputDialog.setDigits(digits);
                break;
            case 2:
                inputDialog.setInputTypeValue(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                inputDialog.setInputTypeValue(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                break;
            default:
                inputDialog.setInputTypeValue(InputType.TYPE_CLASS_TEXT);
        }

        if (!TextUtils.isEmpty(hint)) {
            inputDialog.setInputHint(hint);
        }
        // The title argument goes into the input field as its starting text; an empty hint or
        // title keeps the dialog's default.
        if (!TextUtils.isEmpty(title)) {
            inputDialog.setInputText(title);
        }
        showInputTextMsgDialog();
    }

    private void showInputTextMsgDialog() {
        if (inputDialog != null) {
            inputDialog.show();
        }
    }

    /**
     * Dismisses the dialog only if it is visible, then always cancels it and drops the reference.
     */
    private void dismissInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    /**
     * JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and control
     * characters. Text such as it's "ok" therefore reaches getInput as a single string literal.
     * evaluateJavascript is posted because it must run on the UI thread.
     */
    private void inputBack(String input) {
        // 输入内容作为 JS 字符串字面量转义后传入
        String jsstr = "javascript:getInput(" + JSONObject.quote(input) + ")";
        new Handler(Looper.getMainLooper()).post(
                () -> webView.evaluateJavascript(jsstr, s -> new StringBuilder().append("onReceiveValue: ").append(s))
        );
    }

    private void logoutCallback() {
        new Handler(Looper.getMainLooper()).post(
                () -> webView.evaluateJavascript("javascript:logoutBack()", s -> { })
        );
    }

    /**
     * Plain text input (type 0) with no character restriction.
     */
    @JavascriptInterface
    public void showInput(String title, String hint, int maxCount) {
        initInputTextMsgDialog(title, hint, maxCount, 0, null);
    }
     /**
      * Type 1: only the characters in digits can be typed.
      */
     @JavascriptInterface
    public void showInput(String title, String hint, int maxCount, String digits) {
        initInputTextMsgDialog(title, hint, maxCount, 1, digits);
    }
    /**
     * Lets the page choose the input type; 1 here has no digits string, so null is passed.
     */
    @JavascriptInterface
    public void showInput(String title, String hint, int maxCount, int inputType) {
        initInputTextMsgDialog(title, hint, maxCount, inputType, null);
    }

    /**
     * Both location permissions must be held. Otherwise it asks with code 38918 and returns "" at
     * once; when granted, the result comes synchronously from startLocation.
     */
    @JavascriptInterface
    public String getLocation() {
        String[] mPerms = {
                Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (!EasyPermissions.hasPermissions(activity, mPerms)) {
            if (fragment != null) {
                EasyPermissions.requestPermissions(fragment, "需要获取您定位权限", 38918, mPerms);
            } else {
                EasyPermissions.requestPermissions(activity, "需要获取您定位权限", 38918, mPerms);
            }
            return "";
        }
        return startLocation();
    }

    /**
     * Prefers the network provider and falls back to GPS. It uses only the last known fix and
     * never waits for a new one. It returns "" when no provider is enabled (after a toast) or when
     * no fix is cached.
     */
    public String startLocation() {
        String address = "";
        //1.获取位置管理器
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        //2.获取位置提供者
        List<String> providers = locationManager.getProviders(true);

        String locationProvider = "";

        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            Toast.makeText(activity, "没有可用的定位服务", Toast.LENGTH_SHORT).show();
            return address;
        }
        // getLastKnownLocation gives null when the provider has no cached fix.
        @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location == null) {
            return address;
        }
       return updateWithNewLocation(activity, location);
    }
    /**
     * The result is "lat,lng," followed by each address line plus a newline, then the locality
     * plus a newline. For example, latitude 31.2, longitude 121.5 with one line X gives
     * "31.2,121.5,X\nCity\n". If the geocoder throws IOException or finds nothing, only "lat,lng,"
     * is returned; a null location gives ",".
     */
    public String updateWithNewLocation(Context context, Location location) {
        String latLongString = "";
        String addressText = "";
        if (location != null) {
            latLongString =  location.getLatitude() + "," + location.getLongitude();
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());

            List<Address> addresses;
            try {
                addresses = geocoder.getFromLocation(lat, lng, 1);
                addressText = "";

                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    // getMaxAddressLineIndex is inclusive, hence <=; it is -1 when there are no
                    // lines, so the loop is skipped.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        addressText += (address.getAddressLine(i) + "\n");
                    }
                    addressText += (address.getLocality() + "\n");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return latLongString + "," + addressText;
    }
    /**
     * Asks the fragment to go back if it can, otherwise uses the activity's own back handling.
     * Hosts of any other type ignore the call.
     */
    @JavascriptInterface
    public void gooBack() {
        if (fragment instanceof BaseLinkFragment) {
            ((BaseLinkFragment) fragment).goBackIfPossible();
        } else {
            if (activity instanceof BaseLinkActivity) {
                ((BaseLinkActivity) activity).handleBack();
            }
        }
    }
    /**
     * Only records the flag; the host reads it through getBackEnable.
     */
    @JavascriptInterface
    public void backEnable(boolean enable) {
        backEnabled = enable;
    }
    @JavascriptInterface
    public void cleanData() {
        // 清除缓存
        CacheUtils.clearAppCache(activity);
    }
    /**
     * Finishes the activity only when the bridge was created without a fragment. Inside a fragment
     * the call does nothing.
     */
    @JavascriptInterface
    public void closeWindow() {
        if (fragment == null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public boolean appInstalled(String name) {
        return isInstalled(name);
    }

    /**
     * Walks every package returned by getInstalledPackages, looking for an exact name match. On
     * Android 11 and later that list is filtered by package visibility, so a package the app
     * cannot see counts as not installed.
     */
    private boolean isInstalled(String name) {
        PackageManager manager = activity.getPackageManager();
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        for (PackageInfo info : installedPackages) {
            if (info.packageName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the WxShareHelper with the bitmap WebViewManager currently holds. While the sheet is
     * up the window is dimmed to 0.6 alpha, and the dismiss listener restores 1.0.
     */
    private void share(Activity activity, String title) {
        shareHelper = new WxShareHelper(this.activity, WebViewManager.getInstance().getBitmap());
        List<ShareItem> shareItems = new ArrayList<>();
        // The third ShareItem value is the platform code passed to the click listener: 2 is
        // Moments, 1 is WeChat chat, 4 is refresh and 5 is copy.
        shareItems.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
        shareItems.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
        shareItems.add(new ShareItem(R.mipmap.share_icon_refresh, "刷新", 4));
        shareItems.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));

        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.6f;
        activity.getWindow().setAttributes(attributes);

        sharePopup = new SharePopupWindow(activity, shareItems);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0 , 0);
        sharePopup.setOnDismissListener(() -> {
            WindowManager.LayoutParams attributesInner = activity.getWindow().getAttributes();
            attributesInner.alpha = 1.0f;
            activity.getWindow().setAttributes(attributesInner);
        });
        // The shared link comes from the current page URL. For URLs containing mall.example, only
        // the value of the id query parameter is shared. On the NRdq page under the configured
        // host, every NRdq becomes NRfx_dq, so .../NRpaisss/NRdq.html?x=1 turns into
        // .../NRpaisss/NRfx_dq.html?x=1.
        sharePopup.setItemClickListener((platform) -> {
            String url = webView.getUrl();
            if (url != null && url.contains("mall.example")) {
                url = ClipboardUtil.getQueryParam(url, "id");
            } else if (url != null && url.startsWith("https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRdq.html")) {
                url = url.replace("NRdq","NRfx_dq");
            }
            // Any code other than 1, 2, 4 or 5 only closes the sheet.
            switch (platform) {
                case 1:
                    // 0：微信会话
                    shareHelper.shareWebpage(activity, 0, title, url, "点击查看详情", null);
                    break;
                case 2:
                    // 1：朋友圈
                    shareHelper.shareWebpage(activity, 1, title, url, "点击查看详情", null);
                    break;
                case 4:
                    webView.reload();
                    break;
                case 5:
                    // The toast appears only when the clipboard copy reports success.
                    if (ClipboardUtil.copyToClipboard(url, activity)) {
                        ToastUtil.showToast("复制成功");
                    }
                    break;
            }
            sharePopup.dismiss();
        });
    }

    /**
     * Offers the two map apps in a bottom sheet over a window dimmed to 0.6 alpha. The chosen
     * entry is matched by its label and opened through that app's URI scheme if its package is
     * installed; otherwise a toast asks the user to install it.
     */
    private void showMap(Activity activity, String address) {
        List<String> items = new ArrayList<>();
        items.add("百度地图");
        items.add("高德地图");

        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.6f;
        activity.getWindow().setAttributes(attributes);

        mapPopup = new BottomSelectPopup(activity, items, -1, -2);
        mapPopup.setOutsideTouchable(true);
        mapPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0 , 0);
        mapPopup.setOnDismissListener(() -> {
            WindowManager.LayoutParams attributesInner = activity.getWindow().getAttributes();
            attributesInner.alpha = 1.0f;
            activity.getWindow().setAttributes(attributesInner);
        });
        mapPopup.setOnItemClickListener(position -> {
            if ("百度地图".equals(items.get(position))) {
                if (isInstalled("com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    // Uri.encode keeps spaces and symbols in the address from breaking the query
                    // string.
                    intent.setData(Uri.parse("baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address=" + Uri.encode(address)));
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showToast("请先安装百度地图客户端");
                }
            } else if ("高德地图".equals(items.get(position))) {
                if (isInstalled("com.autonavi.minimap")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("androidamap://keywordNavi?sourceApplication=softname&keyword=" + Uri.encode(address) + "&style=2" ));
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showToast("请先安装高德地图客户端");
                }
            }
            mapPopup.dismiss();
        });
    }

    /**
     * Read by the host to decide whether the page has allowed back navigation.
     */
    public boolean getBackEnable() {
        return backEnabled;
    }
    public boolean isScanOpen() {
        return scanOpen;
    }
    public boolean isLoginListen() {
        return loginListen;
    }
    public void setLoginListen(boolean loginListen) {
        this.loginListen = loginListen;
    }
}
