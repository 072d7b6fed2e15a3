/*
 * Hosts a web page inside an activity and connects it to native features: host whitelists that
 * decide whether the page is loaded and whether it gets the JSMethods bridge, file choosing and
 * uploading, barcode scanning, phone calls, fullscreen video, back navigation and location events.
 * The subclass assigns webView, the views and url; initWebView then builds the web and chrome
 * clients and the bridge, and loadPage applies the stored lists before loading. Permission helpers
 * whose list is missing call loadPage again from their callbacks. Results from other activities,
 * permission prompts and EventBus come back through request codes, and the results are passed to
 * the page by evaluating JavaScript on the main thread.
 */
package com.selveno.webview.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import data.holder.LocationEvent;

import app.web.WebPageClient;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.selveno.webview.MyWebChromeClient;
import com.selveno.webview.MyWebView;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import app.bridge.AppRouter;

import app.jsbridge.WebAppBridge;
import app.jsbridge.ImageBridge;

import whitelist.PermissionHelper;
import whitelist.LocationPermissionHelper;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import util.ClipboardUtil;

import callback.CertCallback;

import app.toast.ToastUtil;
import app.theme3.StatusBarUtil;
import app.upload.FileUploader;

import debug.DebugLog;
import storage.PrefUtil;

/**
 * Subclasses supply showBlockedPage. Implementing PermissionCallbacks lets EasyPermissions deliver
 * the results forwarded from onRequestPermissionsResult to onPermissionsGranted and
 * onPermissionsDenied, which branch on request code.
 */
public abstract class BaseLinkActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    public MyWebView webView;
    public NetErrView netErrView;
    public TextView titleView;
    public LoadingView loadingView;
    public MyWebChromeClient chromeClient;
    public ActivityResultLauncher<ScanOptions> scanLauncher;
    public WebAppBridge jsMethods;
    public PermissionHelper permissionHelper;
    public LocationPermissionHelper locationPermissionHelper;
    public WebPageClient webViewClient;
    /**
     * Single-URI upload callback; onActivityResult hands it one value and then clears it, so it is
     * used at most once.
     */
    public ValueCallback<Uri> uploadCallback;
    /**
     * Set by the chrome client's chooser event and consumed and cleared by
     * handleFileChooserResult, so a later chooser starts with a fresh callback.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Page address; loadPage may rewrite it in place by appending query parameters before loading
     * it.
     */
    public String url;
    public String pageTitle;
    /**
     * Created lazily by showLoadingDialog and reused, so only one loading dialog exists per
     * activity.
     */
    public CenterLoadingDialog loadingDialog;

    /**
     * Returns the subtype half of the MIME type the resolver reports, e.g. "application/pdf" gives
     * "pdf" and "image/png" gives "png". It returns an empty string when the resolver has no type.
     */
    public static String getFileExtension(@NonNull Context context, @NonNull Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        String type = contentResolver.getType(uri);
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        return type.split("/")[1] + "";
    }

    /**
     * Resolves a URI to a File from its path. A file URI is decoded and looked up in the media
     * store by path. A content URI has its DATA column read. Any other scheme yields null, as does
     * a content URI whose query gives no row or no such column.
     */
    public static File getFileFromUri(Uri uri, Context context) {
        File file = null;
        if ("file".equals(uri.getScheme())) {
            String path = uri.getEncodedPath();
            int id = 0;
            if (null != path) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds the selection "(DATA=?)" so the decoded path is passed as a bound
                // argument instead of being spliced into the query.
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(),
                        new String[]{path},
                        null);
                // Walks every matching row, so when several rows match, the last row's id and path
                // win.
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    cur.moveToNext();
                }
                cur.close();
                // The media id is used only to build and print a content URI. The returned File
                // comes from the path alone.
                if (id != 0) {
                    Uri tempUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id);
                    System.out.println("temp uri is :" + tempUri);
                }
            }
            if (null != path) {
                file = new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            String imagePath = null;
            // try-with-resources closes the cursor on every exit and skips the close when the
            // query returns null.
            try (Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) {
                        imagePath = cursor.getString(columnIndex);
                    }
                }
            }
            if (imagePath != null) {
                file = new File(imagePath);
            }
        }
        return file;
    }

    /**
     * Registers with EventBus only if not yet registered, because EventBus rejects a second
     * registration of the same subscriber. The scan launcher must be registered here, before the
     * activity is started, as the ActivityResult API requires.
     */
    @Override
    public void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册EventBus
        }
        scanLauncher = registerForActivityResult(new ScanContract(),
                new ActivityResultCallback<ScanIntentResult>() {
                    @Override
                    public void onActivityResult(ScanIntentResult result) {
                        if (result != null) {
                            String resultStr = result.getContents();
                            // When the bridge reports that a scan was opened for navigation, the
                            // scanned text is routed as a URL. Otherwise it goes to the page's
                            // getqrcode function.
                            if (jsMethods != null && jsMethods.isScanOpen()) {
                                AppRouter.openUrl(resultStr, BaseLinkActivity.this);
                            } else {
                                // JSONObject.quote wraps the text in double quotes and escapes it,
                                // e.g. a"b becomes "a\"b", so the scanned text arrives as one
                                // JavaScript string literal.
                                String passBackCode = "javascript:getqrcode(" + JSONObject.quote(resultStr) + ")";
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.evaluateJavascript(passBackCode, new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String s) {
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * The string is parsed as is, so it must already carry the tel: scheme that ACTION_CALL
     * expects. Without the permission it asks for it under 38915, and onPermissionsGranted then
     * dials the web client's pending URL instead of this argument.
     */
    public void callPhone(String tel) {
        String[] mPermissions = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, mPermissions)) {
            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(tel));
            startActivity(call);
        } else {
            EasyPermissions.requestPermissions(this, "请求拨打电话", 38915, mPermissions);
        }
    }

    /**
     * Finishes the activity when there is no web view or the bridge has turned back navigation
     * off. Otherwise it checks the history on the web view's own queue.
     */
    public void handleBack() {
        if (webView == null) {
            finish();
        } else if (jsMethods != null && !jsMethods.getBackEnable()) {
            finish();
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && webView.canGoBack()) {
                        // On API 33 and later, the history index is compared before and after
                        // goBack. If it did not move, the first history entry is loaded and the
                        // history is cleared 200 ms later, which leaves canGoBack false so a later
                        // back press finishes the activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                            int localBack1 = mWebBackForwardList.getCurrentIndex();
                            webView.goBack();
                            WebBackForwardList webBackForwardList1 = webView.copyBackForwardList();
                            int localBack2 = webBackForwardList1.getCurrentIndex();
                            if (localBack1 == localBack2) {
                                webView.loadUrl(webBackForwardList1.getItemAtIndex(0).getUrl());
                                webView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.clearHistory();
                                    }
                                }, 200);
                            }
                        } else {
                            webView.goBack();
                        }
                    } else {
                        finish();
                    }
                }
            });

        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode. exitFullscreen reverses this.
     */
    public void enterFullscreen() {
        Window window = getWindow();
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Does nothing when showLoadingDialog was never called.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Called by loadPage when the page's host is missing from the stored app list.
     */
    public abstract void showBlockedPage();

    /**
     * Needs webView set beforehand and returns without doing anything otherwise. It also assumes
     * loadingView is set, since the callbacks below use it without a null check. It must run
     * before loadPage, which attaches the jsMethods created here.
     */
    public void initWebView() {
        if (webView == null) {
            return;
        }
        if (netErrView != null) {
            // The retry button shows the loading view and reloads the current url, including any
            // parameters loadPage appended.
            netErrView.setClickListener(new NetErrView.ClickListener() {
                @Override
                public void onClick() {
                    loadingView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                }
            });
        }
        webViewClient = new WebPageClient(this, titleView, pageTitle);
        webViewClient.setListener(new WebPageClient.WebListener() {
            @Override
            public void onPageDone() {
                hideLoadingView();
            }

            @Override
            public void onLoadResult(int errorCode) {
                // An error code of 0 means success and hides the error view. Each other code picks
                // a message, and unknown codes get the generic failure text.
                if (errorCode != 0 && netErrView != null) {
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
                } else if (netErrView != null) {
                    netErrView.setVisibility(View.GONE);
                }
                // The loading view is hidden whether the load succeeded or failed.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }

            @Override
            public void onDial(String url) {
                callPhone(url);
            }

            @Override
            public void onPayRedirect(boolean redirect) {}
        });
        webView.setWebViewClient(webViewClient);
        chromeClient = new MyWebChromeClient(this, webView);
        chromeClient.setListener(new MyWebChromeClient.ChromeEventListener() {
            @Override
            public void onProgressComplete() {
                hideLoadingView();
            }

            // Forces landscape and puts the player holder straight onto the window's decor view so
            // it covers the whole screen. onFullscreenHidden removes it and goes back to portrait.
            @Override
            public void onFullscreenShown(MyWebChromeClient.FullscreenHolder holder, FrameLayout.LayoutParams layoutParams) {
                // 强制屏幕为横向方向
                // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE  横屏
                // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT   竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.addView(holder, layoutParams);
                enterFullscreen();
            }

            @Override
            public void onFullscreenHidden(MyWebChromeClient.FullscreenHolder holder) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                if (decorView != null) {
                    decorView.removeView(holder);
                }
                exitFullscreen();
            }

            @Override
            public void onFileChooserRequested(ValueCallback<Uri[]> fPathCallback) {
                // Kept so that handleFileChooserResult can answer the page once the chooser
                // returns.
                filePathCallback = fPathCallback;
            }

            @Override
            public void onChooserIntent(Intent intent) {
                // Request code 38913 is the one onActivityResult sends to the file chooser
                // handling.
                startActivityForResult(intent, 38913);
            }
        });
        webView.setWebChromeClient(chromeClient);
        // The CommonJS bridge is added for every page. JSMethods, by contrast, is attached or
        // removed per host in loadPage.
        webView.addJavascriptInterface(new ImageBridge(webView), "CommonJS");
        jsMethods = new WebAppBridge(this, webView, null);
    }

    /**
     * Applies two host gates. When isForbidden is false and the app-list flag is set, the page is
     * blocked unless its host is in the stored app list. If that list is absent, the helper is
     * started and its callbacks call loadPage again. Passing true skips this gate. A null host
     * passes both gates, does not get JSMethods, and is still loaded.
     */
    public void loadPage(boolean isForbidden) {
        String host = ClipboardUtil.getHost(url);
        boolean appHasList = PrefUtil.getBoolean(this, "white", "hasApplist");
        if (!isForbidden && appHasList) {
            List<String> applist = PrefUtil.getList(this, "white", "applist");
            if (applist == null) {
                checkAppListPermission();
                return;
            } else if (host != null && !applist.contains(host)) {
                showBlockedPage();
                return;
            }
        }
        List<String> mList = PrefUtil.getList(this, "white", "list");
        if (mList == null) {
            // With no stored whitelist nothing is loaded yet. The helper's success calls
            // loadPage(false), which runs both gates again.
            checkListPermission();
        } else {
            // only whitelisted hosts get the JSMethods bridge
            if (host != null && mList.contains(host)) {
                webView.addJavascriptInterface(jsMethods, "JSMethods");
            } else {
                webView.removeJavascriptInterface("JSMethods");
            }
            // These interface names are removed on every load, whether or not the host is
            // whitelisted.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            if (url.contains("mall.example")) {
                if (url.indexOf("?") > 0) {
                    url = url + "&id=" + DebugLog.getUserId(this) + "&url=" + CloudConfig.getInstance().getHost();
                } else {
                    url = url + "?id=" + DebugLog.getUserId(this) + "&url=" + CloudConfig.getInstance().getHost();
                }
            }
            webView.loadUrl(url);
        }
    }

    /**
     * Acts only on request 38913 while a chooser callback is pending. It always answers that
     * callback, with null when the chooser was cancelled, because WebView does not open another
     * chooser until the previous callback has received a value.
     */
    @TargetApi(21)
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 38913 || filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picks arrive as clip data with one URI per item. If the intent also has
                // a data string, that single URI replaces the clip results.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            } else if (chromeClient.getCameraImageUri() != null) {
                Uri imageUri = chromeClient.getCameraImageUri();
                results = new Uri[]{imageUri};
            } else if (chromeClient.getCameraVideoUri() != null) {
                Uri videoUri = chromeClient.getCameraVideoUri();
                results = new Uri[]{videoUri};
            }
        }
        filePathCallback.onReceiveValue(results);
        // Cleared so a later result with this code does nothing unless a new chooser was opened.
        filePathCallback = null;
    }

    /**
     * Assumes loadingView was assigned.
     */
    public void hideLoadingView() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.hide();
        }
    }

    /**
     * Scans every barcode format with the custom capture activity on camera 0, with a beep and
     * with orientation left unlocked. The result comes back through scanLauncher, so initViews
     * must have run first.
     */
    public void startScan() {
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES).setCaptureActivity(CustomCaptureActivity.class).setPrompt("请扫描二维码/条形码").setCameraId(0).setBeepEnabled(true).setOrientationLocked(false);
        scanLauncher.launch(options);
    }

    /**
     * The helper is created once and reused, and each call starts it again. Failure loads the page
     * with the app-list gate skipped, and success runs both gates.
     */
    public final void checkAppListPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this, this, new CertCallback() {
                @Override
                public void onFailure(int code, String message) {
                    loadPage(true);
                }

                @Override
                public void onFinish() {}

                @Override
                public void onSuccess() {
                    loadPage(false);
                }
            });
        }
        permissionHelper.start();
    }

    /**
     * Unlike the app-list helper, a failure here only shows the message and leaves the page
     * unloaded.
     */
    public final void checkListPermission() {
        if (locationPermissionHelper == null) {
            locationPermissionHelper = new LocationPermissionHelper(this, this, new CertCallback() {
                @Override
                public void onFailure(int code, String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public void onFinish() {}

                @Override
                public void onSuccess() {
                    loadPage(false);
                }
            });
        }
        locationPermissionHelper.start();
    }

    /**
     * Brings the system bars back and lets StatusBarUtil restore the activity's status bar
     * styling.
     */
    public void exitFullscreen() {
        Window window = getWindow();
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        window.getDecorView().setSystemUiVisibility(flags);
        StatusBarUtil.restore(this);
    }

    /**
     * Each request code maps to the feature that asked, so the waiting page or web client is told
     * of the refusal instead of being left waiting.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (requestCode == 38921) {
            ToastUtil.showToast("下载已取消");
        } else if (requestCode == 38920) {
            if (chromeClient != null) {
                chromeClient.invokeGeoCallback(false);
            }
        } else if (requestCode == 38930 || requestCode == 38929) {
            // When the only denial is background location, it returns quietly and does not stop
            // location reporting.
            if (list.size() == 1 && list.get(0).equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                return;
            }
            ToastUtil.showToast("已取消");
            if (jsMethods != null) {
                jsMethods.stopLocBack(true);
            }
        } else if (requestCode == 38928) {
            if (jsMethods != null) {
                // The page is told about the refusal with -2 for both numeric arguments and null
                // for the others.
                jsMethods.locationAmapBack(-2, -2, null, null);
            }
        } else {
            ToastUtil.showToast("已取消");
        }

    }

    /**
     * Reuses the single dialog and only changes its message when one already exists.
     */
    public final void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            CenterLoadingDialog.Builder builder = new CenterLoadingDialog.Builder(this);
            builder.setMessage(msg);
            loadingDialog = builder.build();
        } else {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    /**
     * Sends each returning activity to its handler by request code. Code 38913 answers the page's
     * file chooser, 38931 uploads a picked file, 38914 and 38916 return captured media, and 39172
     * and 39173 request location again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pending multi-file callback takes precedence over the single-URI one. Both branches
        // first let the chrome client notify the media scanner about captured files.
        if (requestCode == 38913) {
            // 检查 uploadCallback 和 filePathCallback
            if (uploadCallback == null && filePathCallback == null) {
                return;
            }
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            if (filePathCallback != null) {
                chromeClient.notifyMediaScanner();
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                chromeClient.notifyMediaScanner();
                // A missing pick falls back to the camera image URI. Whenever a camera video URI
                // exists, it replaces the result, even one picked by the user.
                if (result == null && chromeClient.getCameraImageUri() != null) {
                    result = chromeClient.getCameraImageUri();
                } else if (chromeClient.getCameraVideoUri() != null) {
                    result = chromeClient.getCameraVideoUri();
                }
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        } else if (requestCode == 38931) {
            // Only the intent's data string is read here, so an upload handles one file even if
            // several were picked.
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            if (results != null) {
                int fileType = jsMethods.getFileType();
                String extension = getFileExtension(this, results[0]);
                // File type 9 accepts only a "pdf" subtype, e.g. application/pdf passes while
                // image/png yields "png" and is rejected with a toast.
                if (fileType == 9 && !extension.equals("pdf")) {
                    ToastUtil.showToast("请上传pdf文件");
                    return;
                }
                // Above Android 10 the URI is uploaded directly. On older versions it is first
                // resolved to a File path, and nothing is uploaded when that resolution returns
                // null.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    FileUploader.uploadUri(results[0], this, new FileUploader.UploadCallback() {
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            ToastUtil.showToast(errorMsg);
                        }

                        @Override
                        public void onSuccess(Files files) {
                            // The uploaded file's URL goes to the page's getUploadRes inside
                            // single quotes. It is evaluated on the main looper because upload
                            // callbacks may arrive on another thread.
                            String passBackCode = "javascript:getUploadRes('" + files.getUrl() + "')";
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (webView == null) {
                                        return;
                                    }
                                    webView.evaluateJavascript(passBackCode, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    File file = getFileFromUri(results[0], this);
                    if (file != null) {
                        FileUploader.uploadFile(file, this, new FileUploader.UploadCallback() {
                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                ToastUtil.showToast(errorMsg);
                            }

                            @Override
                            public void onSuccess(Files files) {
                                String passBackCode = "javascript:getUploadRes('" + files.getUrl() + "')";
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (webView == null) {
                                            return;
                                        }
                                        webView.evaluateJavascript(passBackCode, new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String s) {
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                }
            }
        } else if (requestCode == 38914) {
            if (resultCode == RESULT_OK) {
                // On success the path held by the bridge is sent to the page's getmvurl, and a
                // cancelled capture sends nothing.
                String passBackCode = "javascript:getmvurl('" + jsMethods.getPath() + "')";
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(passBackCode, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                });

            }
        } else if (requestCode == 38916) {
            if (resultCode == RESULT_OK) {
                // The dialog is dismissed on failure, or after the page has evaluated getPath with
                // the uploaded URL.
                showLoadingDialog("正在上传...");
                FileUploader.compressAndUpload(jsMethods.getUri(), this, new FileUploader.UploadCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Files files) {
                        String passBackCode = "javascript:getPath('" + files.getUrl() + "')";
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView == null) {
                                    return;
                                }
                                webView.evaluateJavascript(passBackCode, new ValueCallback<String>() {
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
        } else if (requestCode == 39172) {
            // Both codes request location again through the bridge whatever the result code is.
            if (jsMethods != null) {
                jsMethods.getLocationAmap();
            }
        } else if (requestCode == 39173) {
            if (jsMethods != null) {
                jsMethods.getLocationAmap();
            }
        }
    }

    /**
     * Loads a blank page and empty content and clears the history before destroying the view.
     * Setting webView to null makes posted runnables and upload callbacks that check it stop
     * early.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not pop several pages. It
        // is consumed so the default back behaviour does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * pauseTimers applies to every WebView in the process, and onResume undoes it with
     * resumeTimers.
     */
    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Resumes whichever action asked for the permission, chosen by request code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        if (requestCode == 38915) {
            // Dials the URL the web client kept pending, not the argument originally passed to
            // callPhone.
            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(webViewClient.getPendingUrl()));
            startActivity(call);
        } else if (requestCode == 38921) {
            webView.startDownload();
        } else if (requestCode == 38917) {
            if (jsMethods != null) {
                jsMethods.startCamera(jsMethods.getType(), jsMethods.isUpload());
            }
        } else if (requestCode == 38918) {
            if (jsMethods != null) {
                jsMethods.startLocation();
            }
        } else if (requestCode == 38919) {
            if (chromeClient != null) {
                chromeClient.launchFileChooser();
            }
        } else if (requestCode == 38920) {
            if (chromeClient != null) {
                chromeClient.invokeGeoCallback(true);
            }
        } else if (requestCode == 38928) {
            // Proceeds only when three permissions are granted in this callback. A partial grant
            // does nothing here.
            if (list.size() == 3) {
                if (jsMethods != null) {
                    jsMethods.checkGpsService();
                }
            }
        } else if (requestCode == 38930) {
            if (jsMethods != null) {
                jsMethods.startAmap();
            }
        } else if (requestCode == 38929) {
            if (jsMethods != null) {
                jsMethods.checkBackPermission();
            }
        }
    }

    /**
     * Reloads the current page so it picks up the new login state.
     */
    @Override
    public void checkLogin() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * EventBus delivers this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessLocation(LocationEvent locationEvent) {
        // Only strictly positive latitude and longitude are forwarded, formatted longitude first,
        // e.g. longitude 116.4 and latitude 39.9 give "116.4,39.9".
        if (locationEvent.getLatitude() > 0.0 && locationEvent.getLongitude() > 0.0) {
            if (jsMethods != null) {
                jsMethods.continueBack(locationEvent.getLongitude() + "," + locationEvent.getLatitude());
            }
        }
        // Checked separately from the coordinates, so one event can both report a position and
        // stop reporting.
        if (locationEvent.isStopped()) {
            if (jsMethods != null) {
                jsMethods.stopLocBack(locationEvent.getStopResult());
            }
        }
    }
}
