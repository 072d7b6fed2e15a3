/*
 * Connects a WebView's browser-side events to a host through ChromeEventListener. Load progress
 * drives a ProgressBar, and file-chooser requests go to the listener before a camera and storage
 * permission check builds a chooser Intent. Geolocation prompts are granted directly or go through
 * a dialog and a location permission request. Full-screen custom views are wrapped in a black
 * FullscreenHolder with a back button, and popup windows get a fresh WebView whose links go to
 * AppRouter. Camera URIs, the pending geolocation origin and callback, and the full-screen views
 * are kept in fields between calls. When a permission has to be requested, this class stops there,
 * and the caller resumes through launchFileChooser or invokeGeoCallback.
 */
package com.selveno.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import app.bridge.AppRouter;
import debug.DebugLog;
import permission.PermissionHelper;
import dimen.DimenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class MyWebChromeClient extends WebChromeClient {

    /**
     * Cast to Activity for permission requests whenever fragment is null, so with the two-argument
     * constructor it must be an Activity.
     */
    public final Context context;
    /**
     * Non-null only while a full-screen view is shown; onShowCustomView and onHideCustomView both
     * test it to tell whether full screen is active.
     */
    public View customView;
    public FullscreenHolder fullscreenHolder;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public final WebView webView;
    public final int iconSize;
    public final int iconPadding;


    /**
     * Set together with cameraImageUri in launchFileChooser, under the same timestamped name, and
     * read only through getCameraVideoUri.
     */
    public Uri cameraVideoUri;

    /**
     * Where the camera capture Intent writes its photo. It is reset to null at the start of each
     * launchFileChooser call and read by notifyMediaScanner and getCameraImageUri.
     */
    public Uri cameraImageUri;

    /**
     * Created in the constructor but attached to no layout here, so the host must place it to make
     * it visible.
     */
    public ProgressBar progressBar;

    // 请求获取地理位置时候的号，
    public GeolocationPermissions.Callback geoCallback;
    public String geoOrigin;
    /**
     * Passed as the retain argument of every geolocation callback, so the WebView keeps the
     * decision for the origin instead of asking again.
     */
    public boolean geoRetain = true;


    public ChromeEventListener listener;

    /**
     * One shared instance is used for every custom view added to the holder and is handed to the
     * listener with it.
     */
    public static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS =
            new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );

    /**
     * When set, permission requests go through this fragment instead of the context Activity.
     */
    public Fragment fragment = null;

    /**
     * If all three permissions are already held, the chooser is launched at once. Otherwise a
     * request with code 0x9807 is made and the method returns without launching anything.
     */
    public final void requestFilePermissions() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(context, permissions)) {
            if (fragment != null) {
                EasyPermissions.requestPermissions(fragment, "此功能需要使用相机和文件读写权限", 0x9807, permissions);
            } else {
                EasyPermissions.requestPermissions((Activity) context, "此功能需要使用相机和文件读写权限", 0x9807, permissions);
            }
        } else {
            this.launchFileChooser();
        }
    }

    public MyWebChromeClient(Context context, WebView webView, Fragment fragment) {
        this.context = context;
        progressBar = new ProgressBar(context);
        this.webView = webView;
        this.iconPadding = DimenUtil.dp2px(context, 10.0F);
        this.iconSize = DimenUtil.dp2px(context, 44.0F);
        this.fragment = fragment;
    }

    /**
     * Leaves fragment null, so permission requests rely on context being an Activity.
     */
    public MyWebChromeClient(Context context, WebView webView) {
        this.context = context;
        progressBar = new ProgressBar(context);
        this.webView = webView;
        this.iconPadding = DimenUtil.dp2px(context, 10.0F);
        this.iconSize = DimenUtil.dp2px(context, 44.0F);

    }


    public Uri getCameraImageUri() {
        return cameraImageUri;
    }

    public Uri getCameraVideoUri() {
        return cameraVideoUri;
    }

    /**
     * geoCallback and geoOrigin are only set by onGeolocationPermissionsShowPrompt, so calling
     * this earlier throws a NullPointerException.
     */
    public void invokeGeoCallback(boolean allow) {
        geoCallback.invoke(geoOrigin, allow, geoRetain);
    }

    /**
     * Grants the pending geolocation request at once if location permission is held. Otherwise it
     * requests it with code 0x9808 and leaves the WebView's callback unanswered.
     */
    public final void requestLocationPermission() {
        if (!EasyPermissions.hasPermissions(context, PermissionHelper.locationPermissions)) {
            if (fragment != null) {
                EasyPermissions.requestPermissions(fragment, "请求位置信息", 0x9808, PermissionHelper.locationPermissions);
            } else {
                EasyPermissions.requestPermissions((Activity) context, "请求位置信息", 0x9808, PermissionHelper.locationPermissions);
            }
        } else {
            geoCallback.invoke(geoOrigin, true, geoRetain);
        }
    }

    /**
     * Black container for full-screen content. onTouchEvent returning true consumes any touch its
     * children leave unhandled, so it does not pass to the views behind.
     */
    public static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    public void setListener(ChromeEventListener chromeEventListener) {
        this.listener = chromeEventListener;
    }

    public VideoView videoView;

    /**
     * 生成拍照和选择图片/视频的选择器 Intent，交给监听器处理
     */
    public void launchFileChooser() {

        // 拍照
        cameraImageUri = null;
        cameraVideoUri = null;

        // App-specific external directories; the trailing slash lets the file name be appended
        // directly.
        String IMAGE_PATH = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
        String VIDEO_PATH = this.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/";

        // HH is the 24-hour field, so 09:05:07 and 21:05:07 on the same day produce
        // IMG_yyyyMMdd_090507 and IMG_yyyyMMdd_210507.
        String IMAGE_FILE_NAME = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA));

        // From API 24, file URIs handed to other apps raise FileUriExposedException, so a content
        // URI is built via FileProvider. Its authority, the process name plus ".provider", must
        // match a provider declared for the app or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.cameraImageUri = FileProvider.getUriForFile(this.context, this.context.getApplicationInfo().processName + ".provider", new File(IMAGE_PATH + IMAGE_FILE_NAME + ".jpg"));
            this.cameraVideoUri = FileProvider.getUriForFile(this.context, this.context.getApplicationInfo().processName + ".provider", new File(VIDEO_PATH + IMAGE_FILE_NAME + ".mp4"));
        } else {
            this.cameraImageUri = Uri.fromFile(
                    new File(IMAGE_PATH + IMAGE_FILE_NAME + ".jpg"));
            this.cameraVideoUri = Uri.fromFile(
                    new File(VIDEO_PATH + IMAGE_FILE_NAME + ".mp4"));
        }
        // The camera app writes its full-size photo to cameraImageUri rather than returning it in
        // the result Intent.
        Intent captureImageIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        Intent multipleIntent = new Intent(Intent.ACTION_GET_CONTENT);
        multipleIntent.setType("*/*");
        ArrayList<String> mimeTypes = new ArrayList<>();
        mimeTypes.add("image/*");
        mimeTypes.add("video/*");
        multipleIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        multipleIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        multipleIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);


        Intent chooserIntent = Intent.createChooser(multipleIntent, "请选择");
        // The camera capture Intent is listed in the chooser next to the content pickers.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureImageIntent});

        // With no listener the chooser is dropped, though the camera URIs have already been
        // replaced.
        if (listener != null) {
            listener.onChooserIntent(chooserIntent);
        }
    }

    /**
     * Asks the media scanner to index the captured photo only, so it should follow a successful
     * capture to cameraImageUri.
     */
    public void notifyMediaScanner() {
        /* notify that the image can be retrieved by the gallery. */
        Intent notify = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        notify.setData(this.cameraImageUri);
        context.sendBroadcast(notify);

    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        DebugLog.init(context);
        // The popup WebView is never added to a layout. Its first navigation is sent to
        // AppRouter.openUrl, and returning true there stops the popup from loading the URL itself.
        WebView newView = new WebView(view.getContext());
        newView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppRouter.openUrl(url, context);
                return true;
            }
        });
        // The WebView contract puts a WebViewTransport in resultMsg.obj, and sendToTarget
        // completes the window creation. Returning true reports that a window was supplied.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newView);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * 定位权限的回调
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Stored before branching so the dialog buttons, requestLocationPermission and a later
        // invokeGeoCallback can answer the same request.
        this.geoOrigin = origin;
        this.geoCallback = callback;
        // Grants without asking only when WebViewManager reports not enabled and location
        // permission is already held. Every other case shows the confirmation dialog, where "否"
        // denies and "是" goes through requestLocationPermission.
        if (!WebViewManager.getInstance().isEnabled() && EasyPermissions.hasPermissions(context, PermissionHelper.locationPermissions)) {
            callback.invoke(origin, true, geoRetain);
        } else {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
            builder.setTitle("允许站点访问地理位置");
            builder.setMessage("允许使用你的位置信息吗？").setConfirmButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestLocationPermission();
                }
            }).setCancelButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.invoke(origin, false, geoRetain);
                }
            }).create().show();

        }
    }

    /**
     * 隐藏customeView
     */
    @Override
    public void onHideCustomView() {
        // Does nothing unless full screen is active, so repeated calls after the first are ignored
        // because customView is then null.
        if (customView == null || customViewCallback == null || webView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        try {
            customView.setKeepScreenOn(false);
        } catch (SecurityException e) {
        }
        // The listener gets the holder before the fields are cleared, so it can still remove that
        // holder from its layout.
        if (listener != null) {
            listener.onFullscreenHidden(this.fullscreenHolder);
        }
        fullscreenHolder = null;
        customView = null;
        // Detaches the playback listeners so the old VideoView can no longer trigger
        // onCustomViewHidden.
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
    }

    /**
     * Returning false from onError makes MediaPlayer call onCompletion, so both an error and the
     * end of playback ask the WebView to leave full screen.
     */
    public class VideoPlaybackListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            customViewCallback.onCustomViewHidden();
        }
    }

    /**
     * 进度条联动
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the listener is told before the bar is hidden; any other value shows the bar with
        // the new progress.
        if (newProgress == 100) {
            if (listener != null) {
                listener.onProgressComplete();
            }
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * 文件选择交给监听器处理，并申请相机和文件读写权限
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true hands filePathCallback to the listener, which must eventually call
        // onReceiveValue, with null to cancel, or the WebView will not open another chooser.
        // Without a listener the default handling applies.
        if (this.listener != null) {
            this.listener.onFileChooserRequested(filePathCallback);
            this.requestFilePermissions();
            return true;
        }
        return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (view == null) {
            return;
        }
        // While another view is already full screen, the new one is dismissed at once through its
        // own callback.
        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }
        try {
            view.setKeepScreenOn(true);
        } catch (SecurityException e) {
            // 忽略安全异常
        }
        this.fullscreenHolder = new FullscreenHolder(this.context);
        this.customView = view;

        fullscreenHolder.addView(view, MATCH_PARENT_PARAMS);

        // Back button: a 44dp square with 10dp padding, 15dp from the top-left corner. Tapping it
        // asks the WebView to leave full screen.
        BaseImageView backView = new BaseImageView(this.context);
        backView.setImageResource(R.mipmap.nav_back_white);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
        lp.leftMargin = DimenUtil.dp2px(context, 15.0F);
        lp.topMargin = DimenUtil.dp2px(context, 15.0F);
        backView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCustomViewHidden();
            }
        });

        fullscreenHolder.addView(backView, lp);

        // INVISIBLE rather than GONE keeps the WebView's layout size while the full-screen view
        // covers it.
        this.webView.setVisibility(View.INVISIBLE);
        // Only a VideoView that is the focused child of a FrameLayout custom view gets playback
        // listeners.
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;
            if (frame.getFocusedChild() instanceof VideoView) {
                videoView = (VideoView) frame.getFocusedChild();
                videoView.setOnErrorListener(new VideoPlaybackListener());
                videoView.setOnCompletionListener(new VideoPlaybackListener());
            }
        }
        if (listener != null) {
            listener.onFullscreenShown(this.fullscreenHolder, MATCH_PARENT_PARAMS);
        }

        // Stored last; onHideCustomView and VideoPlaybackListener.onCompletion both rely on it.
        customViewCallback = callback;

    }


    /**
     * Host-side hooks. onFullscreenShown and onFullscreenHidden pass the same holder so the host
     * can add and later remove it. onChooserIntent carries the Intent built by launchFileChooser.
     */
    public interface ChromeEventListener {
        void onProgressComplete();

        void onFullscreenShown(final FullscreenHolder viewHolder, FrameLayout.LayoutParams lp);

        void onFullscreenHidden(FullscreenHolder viewHolder);

        void onFileChooserRequested(ValueCallback<Uri[]> filePathCallback);

        void onChooserIntent(Intent chooserIntent);
    }
}
