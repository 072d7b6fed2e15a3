/*
 * Lets a user compose a post and publish it to a circle they pick. initData inflates the layout
 * and binds the views. initViews then reads the start extras, wires the listeners, loads the
 * integral configs and starts the circle list load. Picker results come back through
 * onActivityResult and are posted into the SendGridView on the main thread. submit checks the
 * input and uploads the video, its cover or the images through FileUploader; the upload callbacks
 * then call submitCircle. On success submitCircle posts an EventBus TagHolder, reports each loaded
 * integral config as complete, sets RESULT_OK and finishes.
 */
package com.selveno.bdcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdcircle.views.DialogChoosePhoto;
import com.selveno.bdcircle.views.SendGridView;
import com.selveno.bdcircle.views.SendTopSelectView;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.selveno.fileselector.activity.ImageSelectActivity;

import app.bridge.AppRouter;
import app.media.MediaPicker;
import app.media.MediaPickerHolder;
import app.media.MediaType2;
import app.media2.MediaUtils;
import app.circle.CircleListLoader;
import app.circle.ThemeSender;
import app.upload.FileUploader;
import app.toast.ToastUtil;
import app.theme3.StatusBarUtil;
import circle.CircleModule;
import model.TagHolder;
import integral.IntegralTaskHelper;
import integral.data.IntegralPresenter;
import callback.CertCallback;
import callback.RoomListListener;
import config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class SendActivity extends CheckLoginActivity {

    /**
     * Set from the launch extra. Value 0 marks a long-text post (sent as longText 1). Values 1 to
     * 6 pick which picker chooseMedia opens. Any nonzero value also allows photo-or-video choice
     * while the grid holds at most one item.
     */
    public int startType = 0;
    public ImageView backButton;
    public RelativeLayout titleBody;
    public TextView titleContent, rightText;
    public ImageView titleArrow;
    public EditText contentEdit, titleEdit;
    public SendGridView gridView;

    /**
     * Created on the first showPhotoDialog call and reused after that.
     */
    public DialogChoosePhoto photoDialog = null;
    public CircleListLoader circleLoader;
    /**
     * Integral configs loaded with type 6 in initViews. They stay null until that load succeeds,
     * which is why the post-success loop checks for null first.
     */
    public List<IntegralConfig> configs;
    public SendTopSelectView topSelectView;

    /**
     * Built on the first submitCircle call and reused, so its callbacks are bound once for the
     * activity's lifetime.
     */
    public ThemeSender circleSubmitter;
    public CenterLoadingDialog loadingDialog;

    /**
     * Taken from the shared holder when the activity is constructed. It may be null, so every pick
     * call checks it first.
     */
    public MediaPicker mediaChooser = MediaPickerHolder.getInstance().getPicker();

    /**
     * Circle to preselect. When it is empty, the first loaded circle is selected instead.
     */
    public String circleId;

    /**
     * Starts this screen with a preselected circle id (which may be null) and the start type;
     * initViews reads both back under the same extra keys.
     */
    public static void startActivity(Context context, String circleId, int startType) {
        Intent intent = new Intent(context, SendActivity.class);
        intent.putExtra("startType", startType);
        intent.putExtra("circleId", circleId);
        context.startActivity(intent);
    }

    /**
     * Sets a white, light-mode status bar, inflates the send layout and binds every view field. It
     * must run before initViews, which dereferences these views.
     */
    @Override
    public void initData() {
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.asdk_activity_send_layout);
        backButton = (ImageView) findViewById(R.id.title_back);
        titleEdit = (EditText) findViewById(R.id.s_edit_title);
        titleBody = (RelativeLayout) findViewById(R.id.title_cbody);
        titleContent = (TextView) findViewById(R.id.title_content);
        titleArrow = (ImageView) findViewById(R.id.title_arrow);
        rightText = (TextView) findViewById(R.id.title_rtxt);
        contentEdit = (EditText) findViewById(R.id.s_edit);
        gridView = (SendGridView) findViewById(R.id.send_grid_view);
        topSelectView = (SendTopSelectView) findViewById(R.id.top_select);
    }

    /**
     * Reads the extras and starts the integral config and circle loads. It hooks the back, title,
     * send and add-media actions, then routes a user who is not logged in to the fragment tab.
     */
    @Override
    public void initViews() {
        Intent intent = getIntent();
        startType = intent.getIntExtra("startType", 0);
        circleId = intent.getStringExtra("circleId");
        titleContent.setText("");
        // Choosing a circle in the drop-down shows its name in the title and closes the list.
        topSelectView.setListener(new SendTopSelectView.OnSelectListener() {
            @Override
            public void onSelect(CircleDetail circle) {
                titleContent.setText(circle.getName());
                topSelectView.hide();
            }
        });
        // 加载积分配置
        new IntegralPresenter(this)
                .loadConfigs(6, new IntegralPresenter.IntegralCallback() {
                    @Override
                    public void onLoaded(List<IntegralConfig> configs) {
                        SendActivity.this.configs = configs;
                    }

                    // A failed config load is ignored, which leaves configs null, so no integral
                    // task is reported after posting.
                    @Override
                    public void error() {
                    }
                });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTopSelect();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        gridView.setListener(new SendGridView.OnAddClickListener() {
            @Override
            public void onAddClick() {
                showPhotoDialog();
            }
        });
        // The circle list is requested whatever the login state.
        loadCircles();
        // With no app-level login, the user is routed away in two cases: the circle module is also
        // logged out, or it is logged in but startType is nonzero. The activity is not finished
        // here; onRestart finishes it under the same conditions.
        if (!AppConfig.getInstance(this).isLoggedIn()) {
            if (!CircleModule.getInstance().isLoggedIn()) {
                ToastUtil.showToast("");
                AppRouter.openFragmentTab(this);
            } else if (CircleModule.getInstance().isLoggedIn() && startType != 0) {
                ToastUtil.showToast("");
                AppRouter.openFragmentTab(this);
            }
        }
    }

    /**
     * Without an app-level login the media grid is hidden. Otherwise the grid is shown and the
     * picker for startType opens right away through chooseMedia.
     */
    @Override
    public void onLoginChecked() {
        if (!AppConfig.getInstance(this).isLoggedIn()) {
            gridView.setVisibility(View.INVISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            chooseMedia();
        }
    }

    /**
     * 添加图片
     */
    public final void postImage(final Uri img) {
        // A null Uri is dropped. Posting to a main-looper Handler lets a caller on any thread add
        // to the grid.
        if (img == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                gridView.addImage(img);
            }
        });
    }

    /**
     * 添加视频及封面
     */
    public final void postVideoWithCover(final Uri videoUri, final Uri cover) {
        // Only a null video Uri is dropped; a null cover is passed on to the grid as it is.
        if (videoUri == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                gridView.setVideo(videoUri, cover);
            }
        });
    }

    /**
     * Does nothing when showLoading has never created the dialog.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 加载圈子
     */
    public final void loadCircles() {
        // The loader and its listener are created once; each later call reloads the full circle
        // list.
        if (circleLoader == null) {
            circleLoader = new CircleListLoader(this, new RoomListListener<CircleDetail>() {

                @Override
                public void onFailure(int errorCode, String error) {
                    ToastUtil.showToast(error);
                }

                @Override
                public void onSuccess(List<CircleDetail> circles) {
                    // The list goes to the drop-down before any selection is made, even when it is
                    // null or empty; in that case nothing is selected.
                    topSelectView.setList(circles);
                    if (circles != null && circles.size() != 0) {
                        // Without a requested circle id, the first circle is shown in the title
                        // and marked selected.
                        if (TextUtils.isEmpty(circleId)) {
                            CircleDetail circle = circles.get(0);
                            showCircle(circle);
                            topSelectView.setSelect(0);
                        } else {
                            boolean have = false;
                            for (int i = 0; i < circles.size(); i++) {
                                CircleDetail candidate = circles.get(i);
                                if (circleId.equals(candidate.getId())) {
                                    showCircle(candidate);
                                    topSelectView.setSelect(i);
                                    have = true;
                                }
                                if (!have) {
                                    CircleDetail circle = circles.get(0);
                                    showCircle(circle);
                                    topSelectView.setSelect(0);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
        circleLoader.loadAllCircles();
    }

    /**
     * From API 24 on, builds a content Uri through FileProvider, using the CircleModule user id
     * plus ".provider" as the authority. Any exception returns null, which onActivityResult treats
     * as no selection. Below API 24 it returns a plain file Uri.
     */
    public final Uri toUri(String src) {
        File file = new File(src);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(this, CircleModule.getInstance().getUserId() + ".provider", file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 提交帖子
     */
    public void submitCircle(String title, String content, String img, String imgMsg, String video, String videoCover, String videoMsg) {
        // The empty-message loading dialog is shown before the request is built. It is dismissed
        // from the onDismiss or onSuccess callback.
        showLoading("");
        if (circleSubmitter == null) {
            circleSubmitter = new ThemeSender(this, new CertCallback() {
                @Override
                public void onFailure(int code, String error) {
                    ToastUtil.showToast(error);
                }

                @Override
                public void onDismiss() {
                    dismissLoading();
                    ToastUtil.showToast("");
                }

                @Override
                public void onSuccess() {
                    // Posts the selected circle's id on the default EventBus so subscribers can
                    // react to the new post.
                    EventBus.getDefault().post(new TagHolder(topSelectView.getSelect().getId()));
                    dismissLoading();
                    // Every loaded integral config is reported complete, one IntegralTaskHelper
                    // call each, with null extra arguments.
                    if (configs != null && configs.size() > 0) {
                        IntegralConfig config;
                        for (int i = 0, len = configs.size(); i < len; i++) {
                            config = configs.get(i);
                            IntegralTaskHelper.completeTask(SendActivity.this,
                                    config.getId(), null, null);
                        }
                    }
                    ToastUtil.showToast("");
                    // RESULT_OK tells a caller that started this screen for a result that a post
                    // was made.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
        // The circle comes from the drop-down's selection at send time, not from the circleId
        // field, which this local shadows. submit has already checked that the selection is
        // non-null.
        String circleId = topSelectView.getSelect().getId();
        SendCircleParam param = new SendCircleParam();
        param.setCircleId(circleId);
        param.setTitle(title);
        param.setContent(content);
        param.setImg(img);
        param.setVideo(video);
        param.setVideoCover(videoCover);
        // The long-text flag is 1 only when the screen was opened with startType 0.
        param.setLongText(startType == 0 ? 1 : 0);
        param.setVideoMsg(videoMsg);
        param.setImgMsg(imgMsg);
        circleSubmitter.sendCircle(param);
    }

    public final void showCircle(CircleDetail circle) {
        titleContent.setText(circle.getName());
    }

    /**
     * Does nothing without an app-level login. The dialog is built once; later calls only refresh
     * its button visibility and show it if it is hidden.
     */
    public final void showPhotoDialog() {
        if (!AppConfig.getInstance(this).isLoggedIn()) return;
        if (photoDialog == null) {
            photoDialog = new DialogChoosePhoto(this, true) {
                @Override
                public void onPickBySelect() {
                    // The grid's getLastCount value becomes the picker's maximum. A value of 0
                    // stops here with a toast.
                    int limit = gridView.getLastCount();
                    if (limit == 0) {
                        ToastUtil.showToast("已达到最大选择数");
                        return;
                    }
                    // With at most one grid item and a nonzero startType, picker mode 0 is passed;
                    // otherwise mode 1 is.
                    boolean choose = gridView.getFileList().size() <= 1 && startType != 0;
                    ImageSelectActivity.startPickerWithMax(SendActivity.this, limit, choose ? 0 : 1);
                }

                @Override
                public void onPickByTake() {
                    // The same condition as the gallery branch chooses between a photo-or-video
                    // pick (argument 15) and a picture-only pick (argument 0).
                    if (gridView.getFileList().size() <= 1 && startType != 0) {
                        if (mediaChooser != null) {
                            mediaChooser.pick(SendActivity.this, MediaType2.BOTH, 15);
                        }
                    } else {
                        if (mediaChooser != null) {
                            mediaChooser.pick(SendActivity.this, MediaType2.PICTURE, 0);
                        }
                    }
                }

                @Override
                public void onCancelSelected() {

                }

                @Override
                public void onWriteLongWord() {

                }
            };
        } else {
            photoDialog.updateButtonVisibility();
        }
        if (!photoDialog.isShowing()) {
            photoDialog.show();
        }
    }

    /**
     * Builds the dialog on the first call and only changes its message on later calls; it is shown
     * on every call.
     */
    public final void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new CenterLoadingDialog.Builder(this).setMessage(msg).build();
        } else {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    /**
     * 获取多媒体内容
     */
    public final void chooseMedia() {
        // Maps startType to a picker. 1 picks a picture, 2 records with argument 15 and 3 picks
        // either with 15. 4 and 6 open the image selector with a maximum of 9 in modes 1 and 0,
        // and 5 calls startPicker with 2. Type 0 and unknown values open nothing.
        switch (startType) {
            case 1:
                if (mediaChooser != null) {
                    mediaChooser.pick(this, MediaType2.PICTURE, 0);
                }
                break;
            case 2:
                if (mediaChooser != null) {
                    mediaChooser.pick(this, MediaType2.RECORD, 15);
                }
                break;
            case 3:
                if (mediaChooser != null) {
                    mediaChooser.pick(this, MediaType2.BOTH, 15);
                }
                break;
            case 4:
                ImageSelectActivity.startPickerWithMax(this, 9, 1);
                break;
            case 5:
                ImageSelectActivity.startPicker(this, 2);
                break;
            case 6:
                ImageSelectActivity.startPickerWithMax(this, 9, 0);
                break;
        }
    }

    /**
     * 显示隐藏
     */
    public void toggleTopSelect() {
        // The drop-down's current visibility decides the toggle, and the arrow icon is swapped to
        // match.
        if (topSelectView.getVisibility() == View.VISIBLE) {
            topSelectView.hide();
            titleArrow.setImageResource(R.drawable.asdk_ic_down_black);
        } else {
            topSelectView.show();
            titleArrow.setImageResource(R.drawable.asdk_ic_up_black);
        }
    }

    /**
     * 提交
     */
    public void submit() {
        // Needs a selected circle and non-empty trimmed content; the title may be empty. The
        // grid's contents then choose the path: a single video, a single type-2 item, or images.
        CircleDetail selectedCircle = topSelectView.getSelect();
        if (selectedCircle == null) {
            ToastUtil.showToast("");
            return;
        }
        final String title = titleEdit.getText().toString().trim();
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("");
        } else {
            final List<SendGridView.MediaItem> items = gridView.getFileList();
            if (items.size() == 1 && items.get(0).type == 1) { // 发布视频
                final Uri video = items.get(0).uri;
                final Uri cover = items.get(0).coverUri;
                // A video item without a Uri is posted as text only.
                if (video == null) {
                    submitCircle(title, content, null, null, null, null, null);
                    return;
                }
                showLoading("正在上传视频...");
                // done[0] tracks the video upload and done[1] the cover upload; whichever callback
                // sees both flags set calls submitCircle. For example, if the video finishes
                // first, nothing is sent until the cover callback sets done[1] and submits with
                // both URLs. A failed cover still sets done[1], and the post goes out with a null
                // cover URL.
                final boolean[] done = {false, false};
                final String[] urls = {null, null}; // 0视频，1封面
                final String[] videoMsgs = new String[1];
                FileUploader.uploadUri(video, this, new FileUploader.UploadCallback() {
                    @Override
                    public void onFailure(int statusCode, String error) {
                        ToastUtil.showToast(error);
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(Files files) {
                        done[0] = true;
                        urls[0] = files.getUrl();
                        videoMsgs[0] = files.getVideoMsg();
                        if (done[0] && done[1]) {
                            // When this callback completes the pair and no cover URL was uploaded,
                            // the cover returned with the video upload (getMcover) is used.
                            submitCircle(title, content, null, null, urls[0], urls[1] == null ? files.getMcover(): urls[1], videoMsgs[0]);
                        }
                    }
                });
                // A separate cover upload starts only when a cover exists and is a different
                // object from the video Uri (a reference comparison).
                if (cover != null && cover != video) {
                    FileUploader.uploadUri(cover, SendActivity.this, new FileUploader.UploadCallback() {
                        @Override
                        public void onSuccess(Files files) {
                            done[1] = true;
                            urls[1] = files.getUrl();
                            if (done[0] && done[1]) {
                                submitCircle(title, content, null, null, urls[0], urls[1], videoMsgs[0]);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error) {
                            ToastUtil.showToast(error);
                            done[1] = true;
                            if (done[0] && done[1]) {
                                submitCircle(title, content, null, null, urls[0], urls[1], videoMsgs[0]);
                            }
                        }
                    });
                } else {
                    // With no separate cover, done[1] is set so that the video callback alone can
                    // trigger the send.
                    done[1] = true;
                }
            } else if (items.size() == 1 && items.get(0).type == 2) {
                submitCircle(title, content, null, null, null, null, null);
            } else {
                showLoading("正在上传图片...");
                // counts[0] counts finished items and is compared with the grid size. ids collects
                // ",url" pieces, and substring(1) drops the leading comma: URLs a and b give
                // ",a,b", then "a,b". sizes gathers one width/height object per image, in callback
                // order.
                final int[] counts = new int[1];
                final StringBuilder ids = new StringBuilder();
                final JSONArray sizes = new JSONArray();
                for (SendGridView.MediaItem item : items) {
                    if (item.type != 0 || item.uri == null) {
                        counts[0]++;
                        return;
                    }
                    FileUploader.uploadUri(item.uri, this, new FileUploader.UploadCallback() {
                        @Override
                        public void onSuccess(Files files) {
                            // URLs and sizes are appended in the order the upload callbacks
                            // arrive, which can differ from the grid order.
                            ids.append(",").append(files.getUrl());
                            JSONObject object = new JSONObject();
                            try {
                                object.put("width", files.getImgWidth());
                                object.put("height", files.getImgHeight());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sizes.put(object);
                            counts[0]++;
                            if (counts[0] == items.size()) {
                                submitCircle(title, content, ids.substring(1), sizes.toString(), null, null, null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error) {
                            // A failure shows the error and closes the loading dialog. The counter
                            // does not advance, so this batch never reaches submitCircle.
                            ToastUtil.showToast(error);
                            dismissLoading();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code returns one Uri plus an optional cover. With dataType 1 they arrive as
        // path strings and pass through toUri; otherwise they are Parcelable Uris.
        if (requestCode == 37376) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int dataType = data.getIntExtra("dataType", 0);
                int type = data.getIntExtra("type", 0);
                Uri uri;
                Uri cover;
                if (dataType == 1) {
                    String url = data.getStringExtra("uri");
                    String coverUrl = data.getStringExtra("cover");
                    uri = url == null ? null : toUri(url);
                    cover = coverUrl == null ? null : toUri(coverUrl);
                } else {
                    uri = data.getParcelableExtra("uri");
                    cover = data.getParcelableExtra("cover");
                }
                // No usable Uri closes the screen only when the grid is still empty, so cancelling
                // the first pick leaves the activity.
                if (uri == null) {
                    if (!gridView.hasMedia()) {
                        finish();
                    }
                    return;
                }
                // Type 0 is an image. Any other type is a video, whose cover comes from the result
                // or, failing that, from a frame saved by MediaUtils.saveFrameToGallery.
                if (type == 0) {
                    postImage(uri);
                } else if (cover != null) {
                    postVideoWithCover(uri, cover);
                } else {
                    postVideoWithCover(uri, MediaUtils.saveFrameToGallery(this, uri));
                }
            } else {
                // A cancelled pick, or one with no data, closes the screen when nothing has been
                // added yet.
                if (!gridView.hasMedia()) {
                    finish();
                }
            }
        } else if (requestCode == 37888) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int type = data.getIntExtra("type", 0);
                // Type 1 carries a list of image Uris under "image_selects". Otherwise that same
                // key holds a single video Uri, with its cover under "cover_selects".
                if (type == 1) {
                    ArrayList<Uri> images = data.getParcelableArrayListExtra("image_selects");
                    gridView.addImages(images);
                } else {
                    Uri video = data.getParcelableExtra("image_selects");
                    Uri cover = data.getParcelableExtra("cover_selects");
                    gridView.setVideo(video, cover);
                }
            } else {
                if (!gridView.hasMedia()) {
                    finish();
                }
            }
        }
    }

    /**
     * On coming back, for example after the login routing in initViews, finishes when both logins
     * are absent or when the circle module is logged in with a nonzero startType.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (!CircleModule.getInstance().isLoggedIn() && !AppConfig.getInstance(this).isLoggedIn()) {
            finish();
        }
        if (CircleModule.getInstance().isLoggedIn() && startType != 0) {
            finish();
        }
    }
}
