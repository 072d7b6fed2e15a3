/*
 * Hosts a web page in a WebView and connects page-load, chrome and JavaScript bridge events to the
 * fragment's views. It also routes activity and permission results back into the page. A subclass
 * assigns url, webView and the views, then calls initWebView before loadAllowedUrl, because
 * loadAllowedUrl uses the webView and the jsBridge that initWebView creates. Loading is gated by
 * host lists stored in preferences; when a list is missing, a helper check runs and calls
 * loadAllowedUrl again from its callback. Scan, file-chooser, upload and permission results are
 * matched by request code and handed back either through evaluateJavascript or through the
 * ValueCallback fields.
 */
package com.selveno.webview.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bridge.AppRouter;
import app.jsbridge.ImageBridge;
import app.jsbridge.WebAppBridge;
import app.toast.ToastUtil;
import app.theme3.StatusBarUtil;
import app.upload.FileUploader;
import app.web.WebPageClient;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.selveno.webview.MyWebChromeClient;
import com.selveno.webview.MyWebView;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import whitelist.LocationPermissionHelper;
import whitelist.PermissionHelper;

import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import util.ClipboardUtil;

import callback.CertCallback;

import storage.PrefUtil;
import debug.DebugLog;

/**
 * Abstract base for link fragments; the subclass decides what happens when the host is rejected by
 * the app list, and it owns view setup before initWebView runs.
 */
public abstract class BaseLinkFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Registered in onCreate, so it is ready before startScan can launch it; registering results
     * later than creation is not allowed by the activity result API.
     */
    public ActivityResultLauncher<ScanOptions> scanLauncher;

    /**
     * Target page address; loadAllowedUrl may rewrite it with extra query parameters, and the
     * error-view retry reloads whatever value it holds at that moment.
     */
    public String url;
    public MyWebView webView;
    public TextView titleView;
    public NetErrView netErrView;
    public LoadingView loadingView;

    /**
     * Pending multi-file callback from the page's file input; it is set when the chooser opens and
     * is delivered and cleared exactly once in handleFileChooserResult.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Single-Uri file callback; onActivityResult delivers it with a camera fallback and then
     * clears it.
     */
    public ValueCallback<Uri> uploadMessage;

    public CenterLoadingDialog loadingDialog;

    public WebPageClient webViewClient;
    public MyWebChromeClient chromeClient;

    /**
     * Both check helpers are created lazily on first use and reused on later checks, together with
     * their callbacks.
     */
    public LocationPermissionHelper locationHelper;
    public PermissionHelper permissionHelper;
    public WebAppBridge jsBridge;

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The scan launcher is registered here; the result either opens the scanned text as a link
        // (bridge in scan-open mode) or hands it to the page's getqrcode function.
        super.onCreate(savedInstanceState);

        scanLauncher = registerForActivityResult(new ScanContract(), result -> {
            if(result != null) {
                String scanResult = result.getContents();
                if(jsBridge != null && jsBridge.isScanOpen()) {
                    AppRouter.openUrl(scanResult, getHostActivity(this));
                } else {
                    // 扫码内容作为 JS 字符串字面量传入，需转义
                    String scriptName = "javascript:getqrcode(" + JSONObject.quote(scanResult) + ")";
                    // evaluateJavascript has to run on the main thread, so the call is posted to
                    // the main looper instead of running inside the result callback directly.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript(scriptName, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            });
                        }
                    });
                }
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        // Mirrors onPause/onResume for tab visibility, so a hidden page stops its work even while
        // the fragment itself stays resumed.
        super.setUserVisible(isVisibleToUser);
        new StringBuilder().append("setInMain: ").append(isVisibleToUser);
        if(!isVisibleToUser) {
            // pause
            if(webView != null) {
                webView.onPause();
                // pauseTimers is process-wide in Android WebView, so it also pauses JavaScript
                // timers in every other WebView until resumeTimers is called.
                webView.pauseTimers();
                CookieSyncManager.getInstance().stopSync();
            }
        } else {
           // resume
            if(webView != null) {
                webView.onResume();
                webView.resumeTimers();
                CookieSyncManager.getInstance().startSync();
            }
        }
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause, so page timers and cookie sync stop first.
        if(webView != null) {
            // pause
            webView.onPause();
            webView.pauseTimers();
            CookieSyncManager.getInstance().stopSync();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes only after super.onResume; every step is skipped once onDestroy has cleared
        // webView.
        if(webView != null) {
            // resume
            webView.onResume();
            webView.resumeTimers();
            CookieSyncManager.getInstance().startSync();
        }
    }

    @Override
    public void onDestroy() {
        // Loading a blank page and then empty data stops current content and media before
        // clearHistory and destroy. Setting the field to null makes later posted runnables, such
        // as the upload success callback, skip their work.
        if(webView != null) {
            // destroy
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    public void initWebView() {
        // Precondition: webView must be assigned by the subclass first; otherwise no clients or
        // bridges are created, and jsBridge stays null.
        if(webView == null) {
            return;
        }

        if(netErrView != null) {
            // The retry reloads the current url, which may already carry the query parameters
            // appended in loadAllowedUrl; loadingView must be non-null here.
            netErrView.setClickListener(new NetErrView.ClickListener() {
                @Override
                public void onClick() {
                    loadingView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                }
            });
        }

        webViewClient = new WebPageClient(activity, titleView, null);
        webViewClient.setListener(new WebPageClient.WebListener() {

            @Override
            public void onPageDone() {
                hideLoading();
            }

            @Override
            public void onLoadResult(int errorCode) {
                //代表没有错误
                if(errorCode == 0){
                    if(netErrView != null) {
                        netErrView.setVisibility(View.GONE);
                    }
                }else {
                    if(netErrView != null) {
                        if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                            netErrView.setText("找不到页面");
                        } else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                            netErrView.setText("连接超时");
                        } else if (errorCode == WebViewClient.ERROR_CONNECT) {
                            netErrView.setText("找不到网络");
                        } else if (errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS) {
                            netErrView.setText("您的请求过于频繁");
                        } else {
                            netErrView.setText("页面加载失败");
                        }
                        netErrView.setVisibility(View.VISIBLE);
                    }
                }
                // The spinner is hidden after every result, whether it succeeded or failed;
                // loadingView is assumed non-null.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }

            @Override
            public void onDial(String phoneNum) {
                callPhone(phoneNum);
            }

            @Override
            public void onPayRedirect(boolean redirectAppStore) {
            }
            
        });
        webView.setWebViewClient(webViewClient);

        // The chrome client takes the fragment so it can run permission and chooser flows whose
        // results come back to this fragment.
        chromeClient = new MyWebChromeClient(activity, webView, BaseLinkFragment.this);
        chromeClient.setListener(new MyWebChromeClient.ChromeEventListener() {
            @Override
            public void onProgressComplete() {
                hideLoading();
            }

            @Override
            public void onFullscreenShown(MyWebChromeClient.FullscreenHolder view, FrameLayout.LayoutParams params) {
                // View is going to be shown on fullscreen mode
                getHostActivity(BaseLinkFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Fullscreen video is attached straight to the window's decor view, which is cast
                // to FrameLayout, in landscape with system bars hidden; onFullscreenHidden
                // reverses each step.
                FrameLayout decorView = (FrameLayout) getHostActivity(BaseLinkFragment.this).getWindow().getDecorView();
                decorView.addView(view, params);
                hideSystemUi();
            }

            @Override
            public void onFullscreenHidden(MyWebChromeClient.FullscreenHolder holder) {
                // Android VideoView / HTML5 Video in Fullscreen mode is going to be hidden
                getHostActivity(BaseLinkFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Orientation goes back to portrait before the holder is removed and the system
                // bars are restored.
                FrameLayout decorView = (FrameLayout) getHostActivity(BaseLinkFragment.this).getWindow().getDecorView();
                if(decorView != null) {
                    decorView.removeView(holder);
                }
                showSystemUi();
            }

            @Override
            public void onFileChooserRequested(ValueCallback<Uri[]> filePathCallback) {
                // Kept until the chooser activity returns; handleFileChooserResult delivers it.
                uploadMessageArray = filePathCallback;
            }

            @Override
            public void onChooserIntent(Intent chooserIntent) {
                // The same request code is checked in onActivityResult and in
                // handleFileChooserResult, so the three must stay in sync.
                startActivityForResult(chooserIntent, 38913);
            }
        });
        webView.setWebChromeClient(chromeClient);
        // The image bridge is exposed as CommonJS to every page, whereas jsBridge is exposed only
        // in loadAllowedUrl, and only for hosts on the stored list.
        webView.addJavascriptInterface(new ImageBridge(webView), "CommonJS");

        // Created here but not registered; loadAllowedUrl decides whether the page receives it.
        jsBridge = new WebAppBridge(activity, webView, BaseLinkFragment.this);
    }

    /**
     * 校验白名单后加载页面
     * neverLimit: true-跳过应用白名单校验
     */
    public void loadAllowedUrl(boolean neverLimit) {
        // A null host passes both list checks below, so only the host checks are skipped for such
        // a URL.
        String host = ClipboardUtil.getHost(url);

        boolean hasApplist = PrefUtil.getBoolean(activity, "white","hasApplist");
        // The app-list check applies only when the stored flag is set and neverLimit is false.
        // startWhitelistCheck calls back with true on failure, and that skips this block.
        if(!neverLimit && hasApplist) {
            List<String> applist = PrefUtil.getList(activity, "white","applist");
            // No stored list yet: the check runs, and its callback re-enters this method, so
            // nothing loads in this call.
            if(applist == null) {
                startWhitelistCheck();
                return;
            }
            // A known host that is not on the list goes to the subclass hook and the page is not
            // loaded.
            if(host != null && !applist.contains(host)) {
                onNotInApplist();
                return;
            }
        }


        List<String> urls = PrefUtil.getList(activity.getApplicationContext(), "white","list");

        // As with the app list, a missing URL list starts its own check, and loading resumes from
        // that check's success callback.
        if(urls == null) {
            startUrlListCheck();
            return;
        }

        // The native bridge is exposed as JSMethods only when the host is on the stored list;
        // other hosts get only CommonJS.
        if(host != null && urls.contains(host)) {
            webView.addJavascriptInterface(jsBridge, "JSMethods");
        }

        // 移除系统默认注入的 JS 接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        if(url.contains("shop.example")) {
            // Picks the separator so the parameters stay valid: "…/a?x=1" gets "&id=…&url=…" and
            // "…/a" gets "?id=…&url=…". The field is overwritten, so later retries reuse the
            // extended URL.
            if(url.indexOf("?") > 0) {
                url = url + "&id=" + DebugLog.getUserId(activity) + "&url=" + CloudConfig.getInstance().getHost();
            } else {
                url = url + "?id=" + DebugLog.getUserId(activity) + "&url=" + CloudConfig.getInstance().getHost();
            }
        }

        webView.loadUrl(url);
    }

    /////////////////////////////////////////////////
    /////////////////////////////////////////////////
    /////////////////////////////////////////////////
    public abstract void onNotInApplist();

    /**
     * 隐藏系统ui，进入沉浸式全屏
     */
    public void hideSystemUi() {
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly
        // and they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void showSystemUi() {
        // Clears all the immersive flags, then reapplies the light status bar style, which
        // resetting the flags would otherwise lose.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        StatusBarUtil.setLightMode(activity);
    }

    /**
     * 网页可后退时后退
     *
     * @return 是否已后退
     */
    public boolean goBackIfPossible() {
        // Goes back only when the page has allowed it through the bridge and history exists;
        // jsBridge must already be created by initWebView.
        if(jsBridge.getBackEnable() && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void hideLoading() {
        // Safe to call repeatedly, because it acts only while the spinner is visible; it is called
        // by both page-done and progress-complete.
        if(loadingView.getVisibility() == View.VISIBLE) {
            loadingView.hide();
        }
    }

    public void callPhone(String data) {
        // data is parsed as is, so it must already carry its scheme, for example tel:123. After a
        // grant, onPermissionsGranted dials webViewClient.getPendingUrl(), not this argument.
        String permission = Manifest.permission.CALL_PHONE;
        if (EasyPermissions.hasPermissions(activity, permission)) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(data)));

        } else {
            EasyPermissions.requestPermissions(this, "请求拨打电话", 38915, permission);
        }
    }

    /////////////////////////
    public void startScan() {
        // Back camera 0, a beep on success, no saved barcode image, every format, and the custom
        // capture activity; the result arrives in the launcher registered in onCreate.
        ScanOptions options = new ScanOptions();
        options
                .setCameraId(0)
                .setBeepEnabled(true)
                .setBarcodeImageEnabled(false)
                .setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描二维码/条形码");

        scanLauncher.launch(options);
    }

    /////////////////////////
    public final void startWhitelistCheck() {
        // On success, loading restarts with full checks. On failure it restarts with neverLimit
        // true, so the app list is skipped and loading can proceed. Cancel does nothing and the
        // page stays unloaded.
        if(permissionHelper == null) {
            permissionHelper = new PermissionHelper(activity, this, new CertCallback() {
                @Override
                public void onSuccess() {
                    loadAllowedUrl(false);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    loadAllowedUrl(true);
                }
            });
        }
        permissionHelper.start();
    }

    public final void startUrlListCheck() {
        // Unlike the app-list check, a failure here only shows the message and never loads the
        // page.
        if(locationHelper == null) {
            locationHelper = new LocationPermissionHelper(activity, this, new CertCallback() {
                @Override
                public void onSuccess() {
                    loadAllowedUrl(false);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    ToastUtil.showToast(msg);
                }
            });
        }
        locationHelper.start();
    }

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    public final void showLoadingDialog(String msg) {
        // One dialog is reused for the fragment's lifetime; later calls only change its message
        // before showing it again.
        if(loadingDialog == null) {
            loadingDialog = new CenterLoadingDialog.Builder(activity)
                    .setMessage(msg)
                    .build();
        } else {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    public final void dismissLoadingDialog() {
        // A no-op when the dialog was never shown, so failure paths can call it unconditionally.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    ///////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////
    @TargetApi(21)
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {//处理完文件选择后，把选中文件的Uri交给WebView
        // Returns early for other request codes or when no callback is pending, so the page's
        // callback is never invoked twice.
        if (requestCode != 38913 || uploadMessageArray == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == -1) {//结果为-1（RESULT_OK）时才取文件，未选择返回则回传null
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multi-select returns items in ClipData; for example three picked images give an
                // array of three Uris. If a data string is also present, the block below replaces
                // them with that single Uri.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];//根据数量，复制给results uri
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();//得到每张图片的uri
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            } else {//拍摄照片或视频，直接使用拍摄时的Uri
                // With no returned Intent, the result is treated as a camera capture, and the Uri
                // the chrome client prepared is used; the image Uri is preferred over the video
                // Uri.
                if (chromeClient.getCameraImageUri() != null) {
                    results = new Uri[]{chromeClient.getCameraImageUri()};
                } else if (chromeClient.getCameraVideoUri() != null) {
                    results = new Uri[]{chromeClient.getCameraVideoUri()};
                }
            }
        }
        // On cancel the callback still receives null, which the WebView needs so that the file
        // input can be used again.
        uploadMessageArray.onReceiveValue(results);//重要，通知web端，让web端知道我们选择的文件路径，只有通知web端照片路径，input的onchange才会执行
        uploadMessageArray = null;//置null，免得多次调用错误
    }

    /////////////////////////
    /////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results are dispatched by request code; the first code is the one used in
        // onChooserIntent.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 38913) {
            if ((uploadMessage == null) && (uploadMessageArray == null)) {
                return;
            }

            // This single-Uri result is only used by the uploadMessage branch; a cancel or a
            // missing Intent gives null.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            // The multi-file callback takes priority; the media scan runs first so that a newly
            // captured photo is visible in the gallery.
            if(uploadMessageArray != null) {
                chromeClient.notifyMediaScanner(); //刷新内容提供者，保证照片选择的时候图库内有该照片
                handleFileChooserResult(requestCode, resultCode, data); //调用文件选择回调
            } else if(uploadMessage != null){ //防止多次调用错误
                chromeClient.notifyMediaScanner();
                // With no Uri returned, it falls back to the captured image, and then to the
                // captured video, in that order.
                if(result == null && chromeClient.getCameraImageUri() != null) {
                    result = chromeClient.getCameraImageUri();
                } else if(result == null && chromeClient.getCameraVideoUri() != null) {
                    result = chromeClient.getCameraVideoUri();
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        } else if (requestCode == 38914) {
            // On success, the path kept by the bridge is passed to the page's getmvurl function on
            // the main thread.
            if (resultCode == Activity.RESULT_OK) {

                String thePath = jsBridge.getPath();
                String scriptName = "javascript:getmvurl('" + thePath + "')";
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(scriptName, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                });

            }

        } else if (requestCode == 38916) {
            if (resultCode == Activity.RESULT_OK) {

                // On success, the Uri held by the bridge is compressed and uploaded while the
                // dialog is shown; failure dismisses the dialog and shows the message.
                showLoadingDialog("正在上传...");

                FileUploader.compressAndUpload(jsBridge.getUri(), activity, new FileUploader.UploadCallback() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        dismissLoadingDialog();
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(Files files) {
                        // The uploaded file's URL goes to the page's getPath, and the dialog is
                        // dismissed only after the script returns.
                        String scriptName = "javascript:getPath('" + files.getUrl() + "')";
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been destroyed during the upload, and
                                // onDestroy sets webView to null, so the page call is skipped.
                                if (webView == null) {
                                    return;
                                }
                                webView.evaluateJavascript(scriptName, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        dismissLoadingDialog();
                                    }
                                });
                            }
                        });
                    }
                });

            }
        } else if(requestCode == 39172) {
            // Both codes ask the bridge to fetch the location again, whatever the result code was.
            if(jsBridge != null) {
                jsBridge.getLocationAmap();
            }

        } else if(requestCode == 39173) {
            if(jsBridge != null) {
                jsBridge.getLocationAmap();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what routes results to onPermissionsGranted and
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    ////////////////////////////
    ////////////////////////////
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Each granted request code resumes the action that asked for permission; codes not listed
        // here are ignored.
        if (requestCode == 38915) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(webViewClient.getPendingUrl())));
        } else if (requestCode == 38921) {
            webView.startDownload();
        } else if (requestCode == 38917) {
            if (jsBridge != null) {
                jsBridge.startCamera(jsBridge.getType(), jsBridge.isUpload());
            }
        } else if (requestCode == 38918) {
            if (jsBridge != null) {
                jsBridge.startLocation();
            }
        } else if(requestCode == 38919) {
            if(chromeClient != null) {
                chromeClient.launchFileChooser();
            }
        } else if(requestCode == 38920) {
            if(chromeClient != null) {
                chromeClient.invokeGeoCallback(true);
            }
        } else if(requestCode == 38928) {
            // perms holds only the granted permissions, so the GPS check runs only when all three
            // requested permissions were granted.
            if(perms.size() == 3) {
                if(jsBridge != null) {
                    jsBridge.checkGpsService();
                }
            }
        }
    }

    /**
     * Only three codes have a denial path: a download shows a cancel toast, a geolocation prompt
     * is answered false, and the location request is reported back with -2 values.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 拒绝权限
        if(requestCode == 38921) {
            ToastUtil.showToast("下载已取消");

        } else if(requestCode == 38920) {
            if(chromeClient != null) {
                chromeClient.invokeGeoCallback(false);
            }
        } else if(requestCode == 38928) {
            if(jsBridge != null) {
                jsBridge.locationAmapBack(-2, -2, null, null);
            }
        }
    }

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    /**
     * Activity相关
     */
    public static BaseActivity getHostActivity(BaseLinkFragment fragment) {
        // Static accessor for the fragment's activity field, used inside the listener classes in
        // initWebView and in the scan callback.
        return fragment.activity;
    }
}
