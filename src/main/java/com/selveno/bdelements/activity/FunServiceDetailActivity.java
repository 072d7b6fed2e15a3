/*
 * Shows one fun-service item full screen: an image when type is 0, otherwise a looping video. The
 * user can either take a photo to start a face-swap on it, or share, save or delete it. initData
 * reads the launch extras and looks up the views, so it must run before initViews, which wires
 * those views and starts fetching a bitmap. coverBitmap is filled on a background thread, read
 * later by sharing and saving, and recycled in onDestroy. The video runs through the PlayerManager
 * instance keyed by the activity's name, which finish and onPause also use to pause it.
 */
package com.selveno.bdelements.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.SynthesisControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.webview.WebViewManager;

import app.data2.FaceSwapTaskCreator;
import app.data2.FaceSwapTaskDeleter;
import app.player.PlaybackStateHandler;
import app.player.VideoGestureListener;
import app.player2.ExoVideoPlayer;
import app.toast.ToastUtil;
import app.upload.FileUploader;
import app.wechat.WxShareHelper;
import media.image.AlbumImageSaver;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import download.DownloadListener2;
import download.Downloader;
import image.ImageLoader;

public class FunServiceDetailActivity extends BaseActivity implements View.OnClickListener {

    public VideoView player;
    public ImageView detailImage,backButton,shareButton;
    public Button takePhotoButton;
    /**
     * Only 0 means image; any other value, such as 1 or 2, takes every video branch in this class.
     */
    public int type;//0是图片其余是视频
    public String url;//视频/图片链接
    /**
     * Written by the loadBitmap thread and read on the UI thread by showSharePopup, its share and
     * save actions, and onDestroy.
     */
    public Bitmap coverBitmap;//图片
    public String cover;//视频封面
    /**
     * Read from the "my" extra. When true, the share button stays and the take-photo button is
     * hidden; when false, the reverse.
     */
    public boolean mine = false;//是否是自己的数据

    public FaceSwapTaskCreator faceswapTask;
    public FaceSwapTaskDeleter deleteTask;

    public WxShareHelper shareHelper;//分享类
    public SharePopupWindow sharePopup;//分享弹窗
    /**
     * Read from the "id" extra; deleteRecord sends it as the single id to delete.
     */
    public String itemId;//如果是自己的信息

    /**
     * Puts only type, url and cover into the intent, so an activity opened this way has mine
     * false, itemId null, and shows the take-photo button rather than the share button.
     */
    public static void start(Context context, int type, String url,String cover){
        Intent intent = new Intent(context, FunServiceDetailActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("url",url);
        intent.putExtra("cover",cover);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // The buttons are only non-null after initData has run findViewById, so this relies on
        // initData being called first.
        backButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Images fetch their own url and videos fetch their cover, so coverBitmap holds the
        // picture later used for sharing and saving.
        if(type == 0) loadBitmap(url);
        else loadBitmap(cover);
    }

    @Override
    public void initData() {
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_fun_service_detail);
        player = findViewById(R.id.player);
        detailImage = findViewById(R.id.image_detail);
        backButton = findViewById(R.id.detail_back);
        takePhotoButton = findViewById(R.id.take_photo);
        shareButton = findViewById(R.id.share_btn);
        Intent intent = getIntent();
        // A missing "type" extra defaults to 0, so the item is then treated as an image.
        type = intent.getIntExtra("type",0);
        url = intent.getStringExtra("url");
        cover = intent.getStringExtra("cover");
        itemId = intent.getStringExtra("id");
        mine = intent.getBooleanExtra("my",false);
        // Exactly one of the player and the image view stays visible, matching the branch
        // checkLogin takes later.
        if(type == 0) player.setVisibility(View.GONE);
        else detailImage.setVisibility(View.GONE);
        if(mine) takePhotoButton.setVisibility(View.GONE);
        else shareButton.setVisibility(View.GONE);
    }

    /**
     * 检查相机和文件读写权限
     */
    public final void checkPermission() {
        String perms[];
        // From API 33 on, only camera and media-image read access are requested; earlier releases
        // need camera plus external storage write and read.
        if (Build.VERSION.SDK_INT >= 33) {
            perms = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
            };
        }else {
            perms = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

        // The camera is opened directly only when every listed permission is already held;
        // otherwise the request is handed to EasyPermissions with a rationale message.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "\u6b64\u529f\u80fd\u9700\u8981\u4f7f\u7528\u76f8\u673a\u548c\u6587\u4ef6\u8bfb\u5199\u6743\u9650", 38919,perms);
        } else {
            openCamera();
        }
    }

    public final void deleteRecord(){
        // Built once on first use and then reused. On success it sets RESULT_OK and closes the
        // activity; errors and start are ignored.
        if(deleteTask == null) deleteTask = new FaceSwapTaskDeleter(this, this, new FaceSwapTaskDeleter.Listener() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast("\u5220\u9664\u6210\u529f");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onStarted() {

            }
        });
        // The deleter takes a list, so the single itemId is wrapped in a one-element list.
        List<String> list = new ArrayList<>();
        list.add(itemId);
        deleteTask.deleteTasks(list);
    }

    public final void downloadVideo(){
        // Downloads url into the public Downloads directory. Each callback posts its toast through
        // runOnUiThread, so it shows whichever thread the downloader calls back on. Progress
        // updates are ignored.
        Downloader.getInstance(this).download(url,"1",this,Environment.DIRECTORY_DOWNLOADS,new DownloadListener2() {
            @Override
            public void onComplete(Object result) {
                FunServiceDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("\u89c6\u9891\u5df2\u4fdd\u5b58\u5230\u76f8\u518c");
                    }
                });
            }

            @Override
            public void onStart(long totalBytes) {
                FunServiceDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("\u89c6\u9891\u5f00\u59cb\u4e0b\u8f7d");
                    }
                });
            }

            @Override
            public void onProgress(int progress, long downloadedBytes, long totalBytes) {
            }

            @Override
            public void onFail(String msg) {
                FunServiceDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("\u89c6\u9891\u4e0b\u8f7d\u5931\u8d25");
                    }
                });
            }
        });
    }

    /**
     * 提示换脸已经开始处理
     */
    public final void showSwapTipDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u6362\u8138\u7ed3\u679c");
        builder.setMessage("\u5df2\u5f00\u59cb\u6362\u8138,\u60a8\u53ef\u81f3\u661f\u6cb3\u65b0\u95fbAPP-\u201c\u6211\u7684\u201d-\u201c\u8da3\u5473\u670d\u52a1\u201d\u4e2d\u67e5\u770b\u6362\u8138\u7ed3\u679c\u3002");
        // The only button closes the activity, so a started face-swap always ends on leaving this
        // screen once it is tapped.
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }
    /**
     * 根据网络链接加载图片
     * @param urlString 网络链接
     */
    public Bitmap loadBitmap(String urlString) {
        // The fetch runs on a new thread and stores its result straight into coverBitmap. A
        // malformed URL or an IO error leaves the field unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (url == null) return;

                HttpURLConnection conn;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    InputStream is = conn.getInputStream();
                    coverBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // The thread runs independently, so this returns whatever coverBitmap held when the method
        // was called; callers here read the field later instead.
        return coverBitmap;
    }

    public final void showSharePopup(Activity activity){
        // When no cover bitmap has been fetched yet, the share helper is built with the bitmap
        // held by WebViewManager instead.
        if(coverBitmap == null) shareHelper = new WxShareHelper(activity,WebViewManager.getInstance().getBitmap());
        else shareHelper = new WxShareHelper(activity,coverBitmap);
        // Item ids are 1 and 2 for the two WeChat targets, 5 for download and 6 for delete; the
        // click switch below dispatches on exactly these numbers.
        List<ShareItem> list =new ArrayList<>();
        list.add(new ShareItem(com.selveno.webview.R.mipmap.share_icon_pengyouquan,"\u670b\u53cb\u5708",2));
        list.add(new ShareItem(com.selveno.webview.R.mipmap.share_icon_wechat,"\u5fae\u4fe1",1));
        list.add(new ShareItem(com.selveno.bdelements.R.mipmap.downsave,"\u4e0b\u8f7d",5));
        list.add(new ShareItem(com.selveno.bdelements.R.mipmap.delete,"\u5220\u9664",6));

        // The window is dimmed to 0.6 alpha while the popup shows, and the dismiss listener
        // restores it to 1.0.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);

        sharePopup = new SharePopupWindow(activity,list);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int id) {
                // id is the share item's id; the media kind is read through
                // FunServiceDetailActivity.this.type. Item 1 passes 0 and item 2 passes 1 as the
                // second argument.
                switch (id){
                    case 1:
                        if(FunServiceDetailActivity.this.type == 0) shareHelper.shareImage(coverBitmap,0);
                        else shareHelper.shareVideo(activity,0,null,url,null,null);
                        break;
                    case 2:
                        if(FunServiceDetailActivity.this.type == 0) shareHelper.shareImage(coverBitmap,1);
                        else shareHelper.shareVideo(activity,1,null,url,null,null);
                        break;
                    case 5:
                        if(FunServiceDetailActivity.this.type == 0) AlbumImageSaver.saveBitmap(activity,coverBitmap);
                        else downloadVideo();
                        break;
                    case 6:
                        deleteRecord();
                        break;
                }
                // Dismissing after every click, including unknown ids, also triggers the listener
                // that restores the window alpha.
                sharePopup.dismiss();
            }
        });
    }

    public final void startFaceSwap(Bitmap bitmap){
        // Compresses and uploads the captured photo; an upload failure is ignored and nothing
        // further happens.
        FileUploader.compressBitmapAndUpload(bitmap, this, new FileUploader.UploadCallback() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onSuccess(Files fileBean) {
                String picUrl = fileBean.getUrl();
                // Created on the first successful upload and reused afterwards. Its success shows
                // the tip dialog, and its error shows a toast.
                if(faceswapTask == null) faceswapTask = new FaceSwapTaskCreator(FunServiceDetailActivity.this, FunServiceDetailActivity.this, new FaceSwapTaskCreator.Listener() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showToast("\u6362\u8138\u5931\u8d25");
                    }

                    @Override
                    public void onSuccess(String taskId) {
                        showSwapTipDialog();
                    }
                });
                // The uploaded photo's URL is the source face and this activity's url is the
                // target. For example, with type 1 and a video url, the task swaps the photo's
                // face into that video, passing the cover along.
                Faceswap faceswap = new Faceswap();
                faceswap.setType(type);
                faceswap.setSourceImg(picUrl);
                faceswap.setTarget(url);
                faceswap.setCover(cover);
                faceswapTask.createTask(faceswap);
            }
        });
    }

    /**
     * 打开系统相机
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no feedback is given.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startForResult(intent, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            // Without an output URI, the standard capture intent returns a small
                            // bitmap under the "data" extra, and that bitmap is what gets
                            // uploaded.
                            Bitmap bitmap = (Bitmap) result.getData().getExtras().get("data");

                            startFaceSwap(bitmap);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void checkLogin() {
        // With no url extra, neither the image nor the player is loaded.
        if(url != null){
            if(type == 0) ImageLoader.load(this,url,detailImage);
            else{
                SynthesisControlPanel panel = new SynthesisControlPanel(this,"FunServiceDetailActivity");
                panel.onPanelShow();
                panel.onPanelHide();
                panel.onPanelReset();
                panel.setGestureCallback(new VideoGestureListener.DoubleTapListener() {
                    @Override
                    public void onDoubleTapped() {

                    }
                });
                // The manager is reset before the new ExoVideoPlayer is attached, and loop and
                // autoplay are set before setUp and start, so playback begins at once and repeats.
                PlayerManager.getInstance("FunServiceDetailActivity").reset();
                PlayerManager.getInstance("FunServiceDetailActivity").setPlayer(new ExoVideoPlayer(this, "FunServiceDetailActivity"));
                PlayerManager.getInstance("FunServiceDetailActivity").setOnOrientationChangeListener(new PlaybackStateHandler());
                PlayerManager.getInstance("FunServiceDetailActivity").setLoop(true);
                PlayerManager.getInstance("FunServiceDetailActivity").setAutoPlay(true);
                // This name must match the PlayerManager key used above and in finish and onPause,
                // or those calls would control a different instance.
                player.setName("FunServiceDetailActivity");
                player.setUp(url);
                player.setControlPanel(panel);
                player.start();
            }
        }
    }

    @Override
    public void finish() {
        // Pauses playback before the activity closes. The null check covers finish being called
        // before initData has looked up the player.
        if(player != null) PlayerManager.getInstance("FunServiceDetailActivity").pause();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initData.
        if(v == takePhotoButton){
            checkPermission();
        }else if(v == backButton){
            finish();
        }else if(v == shareButton){
            showSharePopup(this);
        }
    }

    @Override
    public void onDestroy() {
        // The bitmap is recycled as the activity goes away, after which the share and save paths
        // can no longer use it.
        if(coverBitmap != null) coverBitmap.recycle();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the shared player on every pause; unlike finish, there is no check that the
        // player view exists.
        PlayerManager.getInstance("FunServiceDetailActivity").pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Playback is not resumed here, so a video paused in onPause stays paused on return.
        super.onResume();
    }
}
