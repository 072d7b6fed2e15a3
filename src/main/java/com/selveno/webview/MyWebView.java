/*
 * Configures an Android WebView with broad page, zoom, storage and cookie settings, then adds
 * three user flows: confirming and downloading files the page offers, a long-press popup on images
 * to view, save or QR-scan them, and touch handling that lets an enclosing scroller take
 * horizontal swipes at the page edge. Page downloads and image saves both write the shared url,
 * fileName and openAfterDownload fields. startDownload reads those fields when it runs, so
 * whichever path wrote them last decides what is fetched. Image actions go to the listener taken
 * from WebViewManager when the view is built.
 */
package com.selveno.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selveno.bdviews.dialog.MyAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.ButtonOptionAdapter;
import download.DownloadListener2;
import download.Downloader;
import files.FileOpener;
import app.files.FileSaver;
import popup.BottomSelectPopup;
import pub.devrel.easypermissions.EasyPermissions;
import app.toast.ToastUtil;
import app.media3.NetworkUtils;

public class MyWebView extends WebView implements View.OnLongClickListener {
    
    /**
     * Context given to the constructor. It is cast to Activity for permission requests and the
     * popup, so downloads and long presses need an Activity context.
     */
    private Context context;
    
    /**
     * Read once when the class loads. It gates the API-specific settings in initSettings.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Taken from the WebViewManager singleton at construction only. WebViewManager.setCallback
     * must run before this view is created, because later changes do not reach existing views.
     */
    private WebViewManager.ImageActionListener imageListener;
    /**
     * Pending download target. The page download listener, the save-image option and setDownload
     * write it, and startDownload reads it when called.
     */
    private String fileName;
    private String url;
    /**
     * True for page downloads, which offer to open the file when done. False for saved images,
     * which only show a toast. It is read at completion, not at start.
     */
    private boolean openAfterDownload;
    /**
     * Gallery passed along with the tapped image to showImage. It is null until setImages is
     * called.
     */
    private String[] images;
    
    /**
     * Last download confirmation dialog, kept so onStart can close it once the download begins.
     */
    private MyAlertDialog dialog;
    
    /**
     * Every constructor defers to initSettings, so the settings and listeners apply however the
     * view is created or inflated.
     */
    public MyWebView(Context context) {
        super(context);
        initSettings(context);
    }
    
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }
    
    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings(context);
    }
    
    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initSettings(context);
    }
    
    /**
     * Applies one fixed configuration and registers the download and long-press listeners. The
     * cache mode reflects connectivity at this moment only and is not revisited if the network
     * changes later.
     */
    private void initSettings(Context context) {
        this.context = context;
        imageListener = WebViewManager.getInstance().getCallback();
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Smooth transitions are set only below API 17.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setEnableSmoothTransition(true);
        }
        if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and up, an HTTPS page may load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新的窗口
        webSettings.setMediaPlaybackRequiresUserGesture(false);  // 自动播放
        webSettings.setDomStorageEnabled(true);  // 设置支持javascript本地缓存
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);  // 支持多窗口
        webSettings.setAllowContentAccess(true); // 启用内容访问
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染优先级
        webSettings.setBlockNetworkImage(true);  // 阻止加载网络图片
        webSettings.setBlockNetworkLoads(false);  // 启用网页资源加载
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true); // 允许访问定位数据
        webSettings.setDisplayZoomControls(false); // 隐藏缩放控件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);  // 支持内容重新布局
        // Database and geolocation stores use paths that FileSaver resolves from this context.
        webSettings.setDatabasePath(FileSaver.getCacheDirPath(context));
        webSettings.setGeolocationDatabasePath(FileSaver.getFilesDirPath(context, "geolocation"));
        webSettings.setUseWideViewPort(true);  // 适应view
        webSettings.setLoadWithOverviewMode(true);  // 页面自适应屏幕
        webSettings.setLoadsImagesAutomatically(true);  // 自动加载图片
        webSettings.setAllowFileAccess(true); // 开启文件权限
        // Online, normal cache rules apply. Offline, cached copies are served even when stale, and
        // the network is used only for what is not cached.
        if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {  // 网络是否连接
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  // 根据缓存策略做出改变
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Appends an app marker to the default user agent, so servers can recognize requests from
        // this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; exampleapp/android");  // 设置自定义UA
        
        // 处理cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);  // 开启cookie
        // Third-party cookies are switched on per WebView, so this call targets this instance.
        cookieManager.setAcceptThirdPartyCookies(this, true);
        
        // 设置下载监听器
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Guards against a missing context before building the dialog.
                if (getContext() == null) {
                    return;
                }
                // Each page download is named from its own url and headers, not from an earlier
                // download or saved image.
                fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                MyWebView.this.url = url;
                openAfterDownload = true;
                
                dialog = new MyAlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("是否下载文件\n" +  fileName + "？")
                    .setConfirmButton("是",new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // Without storage permission, the request is raised with code 38921
                            // and nothing downloads yet. url, fileName and the flag stay stored,
                            // so a later startDownload call fetches this same file.
                            if (!EasyPermissions.hasPermissions(context, perms)) {
                                EasyPermissions.requestPermissions((Activity) context, "文件下载需要使用文件读写权限", 38921, perms);
                            } else {
                                startDownload();
                            }
                        }
                    })
                    .setCancelButton("否", new OnClickListener() {
                        // The cancel handler takes no action of its own.
                        @Override
                        public void onClick(View v) {
                        
                        }
                    })
                    .create();
                
                dialog.show();
            }
        });
        // 设置长按监听
        setOnLongClickListener(this);
    }
    
    /**
     * Shows the image popup only for image hits, plain or linked, and returns true to consume the
     * long press. A null result or any other hit type returns false, so default handling runs.
     */
    @Override
    public boolean onLongClick(View v) {
        final HitTestResult result = getHitTestResult();
        if (result == null) {
            return false;
        }
        if (result.getType() == HitTestResult.IMAGE_TYPE || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String url = result.getExtra();
            List<String> list = new ArrayList<>();
            list.add("查看图片");
            list.add("保存图片");
            // Starts with two options. QrResultRunnable appends a third, the QR scan, only if
            // background decoding finds a code.
            final BottomSelectPopup popup = new BottomSelectPopup((Activity) context, list, -1, -2);
            // One-element array through which the decode thread hands its text to the click
            // handler below. It stays null if no code is found.
            final String[] qrCode = {null};
            // Decoding runs on its own thread because QrDecodeHandler downloads the image. That
            // handler quits the looper after its first message, which ends the thread.
            HandlerThread thread = new HandlerThread("decode");
            thread.start();
            Handler handler = new QrDecodeHandler(this, thread.getLooper(), url, qrCode, popup);
            // QrDecodeHandler does not check the message code, so any message starts one decode.
            handler.sendEmptyMessage(3);
            
            popup.setOnItemClickListener(new ButtonOptionAdapter.OnOptionClickListener() {
                @Override
                public void onClick(int position) {
                    // Dispatches on the label text at the tapped position.
                    String item = list.get(position);
                    switch (item) {
                        case "查看图片":
                            if (imageListener != null) {
                                imageListener.showImage(context, url, images);
                            }
                            popup.dismiss();
                            break;
                        case "保存图片":
                            // 获取后缀名
                            String[] url_parts = url.split("\\.");
                            String suffix = url_parts[url_parts.length - 1];
                            if (suffix.contains("?")) {
                                suffix = suffix.split("\\?")[0];
                            }
                            if (suffix.contains("/")) {
                                suffix = "";
                            }
                            MyWebView.this.url = url;
                            // The current time in milliseconds names the file, so repeated saves
                            // of one image normally get distinct names.
                            fileName = System.currentTimeMillis() + (suffix.isEmpty() ? "" : "." + suffix);
                            openAfterDownload = false;
                            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // Same permission gate as page downloads: without the grant, the
                            // target stays stored for a later startDownload call.
                            if (!EasyPermissions.hasPermissions(context, perms)) {
                                EasyPermissions.requestPermissions((Activity) context, "文件下载需要使用文件读写权限", 38921, perms);
                            } else {
                                startDownload();
                            }
                            
                            popup.dismiss();
                            break;
                        case "识别图中二维码":
                            if (imageListener != null) {
                                // Passes the text decoded on the background thread. This option is
                                // only added after that text has been stored.
                                imageListener.recognizeQrCode(context, qrCode[0]);
                            }
                            popup.dismiss();
                            break;
                        default:
                            popup.dismiss();
                            break;
                    }
                }
            });
            // Anchored at the bottom of the Activity's decor view. The option list can still grow
            // while the popup is showing.
            popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            return true;
        } else {
            return false;
        }
    }
    
    private boolean overScrolled;  // 标记是否横向滚动到边缘，到边缘时允许外层布局拦截touch事件
    /**
     * Records clampedX on every over-scroll, so the flag is true only while the latest horizontal
     * scroll was clamped at an edge.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        overScrolled = clampedX;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With one finger, the grandparent may not intercept on down, may intercept moves only
        // after a horizontal edge is reached, and may intercept again on up, cancel and other
        // actions. With more fingers, interception is always blocked, so multi-finger gestures
        // stay with the WebView.
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts unclamped, so an edge hit from an earlier gesture does
                    // not carry into this one.
                    overScrolled = false;
                    // Interception is requested on the grandparent, so this view must sit two
                    // levels inside the container that intercepts.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    getParent().getParent().requestDisallowInterceptTouchEvent(!overScrolled);
                    break;
                default:
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } else {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        
        // Always delegates to WebView, so scrolling, zoom and the long press still work.
        return super.onTouchEvent(event);
    }
    
    /**
     * Opens the image viewer for a URL outside the long-press popup, with the same gallery array.
     */
    public void openImage(String url) {
        if (imageListener != null) {
            imageListener.showImage(context, url, images);
        }
    }
    
    /**
     * Stores a download target without starting it; startDownload must be called afterwards. It
     * replaces whatever the page listener or save option stored last.
     */
    public void setDownload(String url, String fileName, boolean openAfterDownload) {
        this.url = url;
        this.fileName = fileName;
        this.openAfterDownload = openAfterDownload;
    }
    
    public void setImages(String[] images) {
        this.images = images;
    }
    
    /**
     * Downloads the stored url into the public Downloads directory under fileName. Each callback
     * that touches the UI posts to the main thread, so that work runs there whatever thread
     * Downloader calls from.
     */
    public void startDownload() {
        Downloader.getInstance(context).download(url, fileName, context, Environment.DIRECTORY_DOWNLOADS, new DownloadListener2() {
            @Override
            public void onStart(long totalSize) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is null until a page download has been offered.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtil.showToast("开始下载");
                    }
                });
            }
            
            @Override
            public void onProgress(int progress, long completeSize, long totalSize) {
            
            }
            
            @Override
            public void onComplete(Object result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 提示是否立即打开文件
                        if (result instanceof File) {
                            final File file = (File) result;
                            // openAfterDownload is read now, at completion, so its current value
                            // decides between the open prompt and the toast.
                            if (openAfterDownload) {
                                if (getContext() == null) {
                                    return;
                                }
                                new MyAlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage("下载完成，是否查看？")
                                    .setConfirmButton("是", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FileOpener.openFile(context, file);
                                        }
                                    })
                                    .setCancelButton("否", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        
                                        }
                                    })
                                    .create()
                                    .show();
                            } else {
                                ToastUtil.showToast("下载完成，已保存至download目录");
                            }
                        } else if (result instanceof Uri) {
                            // Downloader may report a content Uri instead of a File, and this
                            // branch mirrors the File one. A result of any other type produces no
                            // message.
                            final Uri uri = (Uri) result;
                            if (openAfterDownload) {
                                if (getContext() == null) {
                                    return;
                                }
                                new MyAlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage("下载完成，是否查看？")
                                    .setConfirmButton("是", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            FileOpener.openUri(uri, context);
                                        }
                                    })
                                    .setCancelButton("否", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        
                                        }
                                    })
                                    .create()
                                    .show();
                            } else {
                                ToastUtil.showToast("下载完成，已保存至download目录");
                            }
                        }
                    }
                });
            }
            
            @Override
            public void onError(String errMsg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the downloader's error text as given.
                        ToastUtil.showToast(errMsg);
                    }
                });
            }
        });
    }
    
}
