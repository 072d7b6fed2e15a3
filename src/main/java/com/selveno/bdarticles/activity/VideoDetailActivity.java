/*
 * Shows one video article and its player, comments and share actions. The article id and column
 * come either from a view link's query or from a parcelable extra, and ArticleDetailLoader's
 * success calls bindArticle to fill the views, configure the player and load comments. Approve,
 * collect, read and comment results are posted on EventBus, and approve or collect success, plus
 * watch time counted once a second, can submit integral tasks using configs loaded at start. A
 * daemon Timer posts ticks through a weak-referenced Handler so they run on the main thread, and
 * pause, stop and destroy cancel it. initViews uses the views found in initData, so initData must
 * run first.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.view.CommendView;
import com.selveno.bdarticles.view.VideoPageScrollView;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReportController;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import app.article.ArticleActions;
import app.article.ArticleDetailLoader;
import app.bridge.AppRouter;
import app.player.PlaybackStateHandler;
import app.player2.ExoVideoPlayer;
import app.player2.LivePlayerController;
import app.setup.ArticleModule;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.wechat.WxShareHelper;
import data.holder.StringHolder;
import integral.IntegralTaskHelper;
import integral.data.IntegralPresenter;
import org.greenrobot.eventbus.EventBus;
import util.ClipboardUtil;
import event.ApproveEvent;
import event.CollectEvent;
import event.CommentSuccessEvent;
import session.UserSession;
import config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every PlayerManager call here goes through playerKey, so all of them reach the same player entry
 * for this screen instance.
 */
public class VideoDetailActivity extends BaseActivity {
    private Article article;
    /**
     * initData appends the current time in milliseconds, so two open instances of this screen do
     * not share a PlayerManager entry.
     */
    private String playerKey = VideoDetailActivity.class.getName();
    private EditText remarkText;
    /**
     * Holds the collect state the server last confirmed; showSharePopup sends it to toggleCollect
     * so the helper knows which way to switch.
     */
    private boolean collected = false;
    private boolean approved;
    /**
     * Icon for the collect item in the share popup, kept in step with collected so the popup shows
     * the current state.
     */
    private int collectIcon = R.mipmap.share_icon_collect_nor;
    private BaseImageView approveButton, shareButton, commentButton, backButton;
    private ArticleActions interactionHelper;
    private ArticleDetailLoader articleLoader;
    private VideoView player;
    private String articleId;
    private String columnId;
    private WxShareHelper shareHelper;
    /**
     * List position passed in by the launching screen and handed back in finish; it stays -1 when
     * the extra is absent or the screen was opened from a link.
     */
    private int position;
    private TextView titleView;
    private TextView sourceView;
    private TextView playNumView;
    private VideoPageScrollView scrollView;
    private String shareUrl;
    private String summary, title, coverImage;
    private ReportController reportDialog;
    private SharePopupWindow sharePopup;
    /**
     * Each of the three lists stays null until its loadConfigs callback fires, and also stays null
     * if that load fails.
     */
    private List<IntegralConfig> durationIntegrals;
    private List<IntegralConfig> collectIntegrals;
    private List<IntegralConfig> approveIntegrals;
    /**
     * Replaced by a new Timer on each start, because a cancelled Timer cannot be reused.
     */
    private Timer timer;
    private TimerTask durationTask;
    private final TimerHandler timerHandler = new TimerHandler(this);
    /**
     * Counts one-second ticks since the article was bound; onTimerTick compares it with each
     * duration config. It is reset only in onArticleChanged.
     */
    private int durationCount = 0;

    @Override
    public void initData() {
        setContentView(R.layout.activity_video_detail);
        //原则上来说这个key由业务随机生成一个唯一值
        playerKey = playerKey + System.currentTimeMillis();
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        remarkText = findViewById(R.id.remark_text);
        approveButton = findViewById(R.id.approve_btn);
        shareButton = findViewById(R.id.share_btn);
        commentButton = findViewById(R.id.comment_btn);
        player = findViewById(R.id.player);
        titleView = findViewById(R.id.title);
        sourceView = findViewById(R.id.source);
        playNumView = findViewById(R.id.play_num);
        backButton = findViewById(R.id.back_btn);
        scrollView = findViewById(R.id.scroll_view);
    }

    @Override
    public void initViews() {
        // A default ExoVideoPlayer is installed here; setupPlayer later resets the manager and may
        // swap in a live-stream controller.
        PlayerManager.getInstance(playerKey).setOnOrientationChangeListener(new PlaybackStateHandler());
        PlayerManager.getInstance(playerKey).setPlayerImpl(new ExoVideoPlayer(this, playerKey));
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // A link such as a view intent carrying id and divcol query parameters gives only the
            // ids. article then stays null, and onRemark, onApprove and showSharePopup return
            // early until the loader delivers the detail.
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    articleId = uri.getQueryParameter("id");
                    columnId = uri.getQueryParameter("divcol");
                }
            } else {
                // Otherwise the caller passes the whole article and its list position as extras.
                article = intent.getParcelableExtra("data");
                position = intent.getIntExtra("position", -1);
                if (article != null) {
                    articleId = article.getId();
                    columnId = article.getDivcol();
                }
            }
        }
        // Three config groups are requested, with types 2, 3 and 8. The error callbacks do
        // nothing, so a failed load simply leaves that list null.
        IntegralPresenter presenter = new IntegralPresenter(this);
        presenter.loadConfigs(2, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                // startDurationTimer only schedules when this list is set at the moment it runs,
                // and that happens inside bindArticle.
                durationIntegrals = configs;
            }

            @Override
            public void error() {

            }
        });
        presenter.loadConfigs(3, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                collectIntegrals = configs;
            }

            @Override
            public void error() {

            }
        });
        presenter.loadConfigs(8, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                approveIntegrals = configs;
            }

            @Override
            public void error() {

            }
        });

        UserSession.refresh(this);
        shareHelper = new WxShareHelper(this, ArticleModule.getInstance().getLogo());
        // Interaction results arrive here: switch the local state and icons, submit integral tasks
        // where configs exist, and broadcast the change so other screens can update.
        interactionHelper = new ArticleActions(this, this, new ArticleActions.InteractListener() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(ArticleActions.InteractType type, String articleId, int position) {
                switch (type) {
                    case READ:
                        // READ is triggered by markRead in bindArticle and broadcasts the article
                        // id wrapped in a StringHolder.
                        EventBus.getDefault().post(new StringHolder(article.getId()));
                        break;
                    case COLLECT:
                        collected = true;
                        collectIcon = R.mipmap.share_icon_collect_sel;
                        article.setCollected(true);
                        // One task is submitted per collect config, with the config id, the
                        // article's id and column, and a trailing 0.
                        if (collectIntegrals != null && collectIntegrals.size() > 0) {
                            for (IntegralConfig config : collectIntegrals) {
                                //提交积分任务
                                IntegralTaskHelper.completeTaskOfType(
                                        VideoDetailActivity.this,
                                        config.getId(),
                                        article.getId(),
                                        article.getDivcol(),
                                        0
                                );
                            }
                        }
                        EventBus.getDefault().post(new CollectEvent(articleId, false));
                        break;
                    case UNCOLLECT:
                        collected = false;
                        collectIcon = R.mipmap.share_icon_collect_nor;
                        EventBus.getDefault().post(new CollectEvent(articleId, true));
                        break;
                    case APPROVE:
                        approved = true;
                        // The approve icon is switched at once, while the collect icon only takes
                        // effect the next time the share popup is built.
                        approveButton.setImageDrawable(getResources().getDrawable(R.mipmap.content_btn_appreciate_sel));
                        if (approveIntegrals != null && approveIntegrals.size() > 0) {
                            for (IntegralConfig config : approveIntegrals) {
                                //提交积分任务
                                IntegralTaskHelper.completeTaskOfType(
                                        VideoDetailActivity.this,
                                        config.getId(), articleId, columnId, 0
                                );
                            }
                        }
                        EventBus.getDefault().post(new ApproveEvent(articleId, true));
                        break;
                    case UNAPPROVE:
                        approved = false;
                        approveButton.setImageDrawable(getResources().getDrawable(R.mipmap.content_btn_appreciate_nor));
                        EventBus.getDefault().post(new ApproveEvent(articleId, false));
                        break;
                }
            }
        });
        // On any load error a dialog is shown whose confirm button closes the screen, whatever the
        // code or message.
        articleLoader = new ArticleDetailLoader(this, this, new ArticleDetailLoader.ArticleDetailCallback() {
            @Override
            public void onError(int code, String msg) {
                new MyAlertDialog.Builder(VideoDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setConfirmButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).create().show();
            }

            @Override
            public void onSuccess(Article data, boolean refresh) {
                // The loaded article replaces any extra or restored copy, so bindArticle always
                // works from server data.
                article = data;
                bindArticle();
            }
        });
        // Listeners are wired only after both helpers exist, because the handlers call into
        // interactionHelper.
        init();
    }

    @Override
    public void finish() {
        // The caller always gets result code 200 with the list position, on every path that closes
        // the screen: back button, dialog confirm and the system back.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(200, intent);
        super.finish();
    }

    private void init() {
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToComments();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });
        // Focus and click both open the remark screen. The focus listener catches the tap that
        // first focuses the field, and the click listener catches later taps while it keeps focus.
        remarkText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onRemark();
                }
            }
        });
        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemark();
            }
        });
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApprove();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A logged-in user is sent to RemarkActivity with the article id, column and title. A 200
     * result reloads the comment list and announces the new comment. A guest is routed to the tab
     * opened with 65536 instead.
     */
    private void onRemark() {
        if (article == null) {
            return;
        }
        //跳转到评论界面
        if (AppConfig.getInstance(this).isLoggedIn()) {
            Intent intent = new Intent(this, RemarkActivity.class);
            intent.putExtra("artid", article.getId());
            intent.putExtra("divcol", article.getDivcol());
            intent.putExtra("title", article.getTitle());
            startForResult(intent, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 200) {
                        // Reloading with articleId and columnId works because both were set from
                        // the same article when it was bound.
                        scrollView.loadComments(articleId, columnId);
                        EventBus.getDefault().post(new CommentSuccessEvent(articleId));
                    }
                }
            });
        } else {
            //需要登录
            AppRouter.openActivityTab(this, 65536);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 65536 is the same value onRemark and onApprove pass to openActivityTab, so this branch
        // refreshes the session after returning from that route.
        if (resultCode == 65536) {
            //完成登录操作刷新用户的数据信息
            UserSession.refresh(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 播放器已处理返回键时不关闭页面
        if (PlayerManager.getInstance(playerKey).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The player entry for this key is released before the activity is torn down, and then the
        // timer is stopped.
        PlayerManager.release(playerKey, this);
        if (timer != null) {
            timer.cancel();
        }
        if (durationTask != null) {
            durationTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing the player together with the timer means watch time is counted only while the
        // screen is in the foreground.
        PlayerManager.getInstance(playerKey).pause();
        if (timer != null) {
            timer.cancel();
        }
        if (durationTask != null) {
            durationTask.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return the status bar visibility is set to match the player's window: hidden when
        // full screen, shown otherwise.
        VideoView videoView = PlayerManager.getInstance(playerKey).getVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                StatusBarUtil.hideStatusBar(getWindow());
            } else {
                StatusBarUtil.showStatusBar(getWindow());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts only if one was started before, so the first start always comes from
        // bindArticle. durationCount is not reset, so counting resumes where it stopped.
        if (timer != null) {
            timer.cancel();
            startDurationTimer();
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the article and position are restored; articleId and columnId are set again by
        // initViews from the intent.
        article = savedInstanceState.getParcelable("data");
        position = savedInstanceState.getInt("position", -1);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        outState.putParcelable("data", article);
    }

    @Override
    protected void onStop() {
        if (timer != null) {
            timer.cancel();
        }
        if (durationTask != null) {
            durationTask.cancel();
        }
        super.onStop();
    }

    private void onApprove() {
        if (article == null) {
            return;
        }
        if (AppConfig.getInstance(this).isLoggedIn()) {
            // The current approved flag is sent as 1 or 0 so the helper knows which way to toggle;
            // -1 stands for no list position here.
            interactionHelper.toggleApprove(
                    article.getId(),
                    article.getDivcol(),
                    approved ? 1 : 0,
                    -1
            );
        } else {
            //需要登录
            AppRouter.openActivityTab(this, 65536);
        }
    }

    /**
     * The manager is reset and its implementation chosen before prepare, setUp and start, so each
     * article begins on a fresh player.
     */
    private void setupPlayer() {
        player.setName(playerKey);
        ControlPanel controlPanel = new ControlPanel(this, playerKey);
        PlayerManager.getInstance(playerKey).reset();
        // urlType is checked for null before the comparison because unboxing a null value would
        // throw; a value of 1 selects the live controller and hides the time views.
        if (article.getUrlType() != null && article.getUrlType() == 1) {
            PlayerManager.getInstance(playerKey).setPlayerImpl(new LivePlayerController(this, playerKey));
            controlPanel.hideTimeViews();
        } else {
            PlayerManager.getInstance(playerKey).setPlayerImpl(new ExoVideoPlayer(this, playerKey));
        }
        player.prepare();
        controlPanel.hideBackButton();
        controlPanel.hideProjection();
        // The full covers string is handed to the control panel, while bindArticle keeps only the
        // first entry for sharing.
        controlPanel.setCover(article.getCovers());
        player.setControlPanel(controlPanel);
        player.setUp(article.getUrl());
        player.start();
    }

    /**
     * Switches the screen to another article, or reloads the same one when called from the refresh
     * item. The timer is stopped and the count reset first, and the reload's success calls
     * bindArticle, which restarts the timer and the player.
     */
    private void onArticleChanged(Article data) {
        if (timer != null) {
            timer.cancel();
        }
        if (durationTask != null) {
            durationTask.cancel();
        }
        article = data;
        articleId = article.getId();
        columnId = article.getDivcol();
        durationCount = 0;
        //重新加载文章详情
        articleLoader.loadDetail(articleId, columnId, true);
    }

    private void scrollToComments() {
        scrollView.scrollToCommentTitle();
    }

    /**
     * The timer is started first, then the player, the read mark and the views. Every call to this
     * method resets the approve and collect state from the loaded article.
     */
    private void bindArticle() {
        startDurationTimer();
        if (player != null) {
            setupPlayer();
        }
        interactionHelper.markRead(articleId, columnId, -1);
        titleView.setText(article.getTitle());
        sourceView.setText(article.getSource());
        // A read count of 1234 is shown as 1234 followed by the play-count label.
        playNumView.setText(article.getReadedNum() + "播放量");
        approved = article.isApproved();
        if (approved) {
            approveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_appreciate_sel, getTheme()));
        } else {
            approveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_appreciate_nor, getTheme()));
        }
        collected = article.isCollected();
        if (collected) {
            collectIcon = R.mipmap.share_icon_collect_sel;
        } else {
            collectIcon = R.mipmap.share_icon_collect_nor;
        }
        // Clicking a recommended item reloads this same screen in place rather than opening a new
        // one.
        scrollView.setListener(new CommendView.ArticleClickListener() {
            @Override
            public void onArticleClick(Article item) {
                //点击推荐文章
                onArticleChanged(item);
            }
        });
        // The share link is built from the configured host plus the article id and divcol query
        // values; both the copy item and the WeChat items use it.
        shareUrl = "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/plwfx_yhf.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        summary = article.getSummary();
        title = article.getTitle();
        // Only summaries longer than 21 characters are cut: 30 characters become the first 20 plus
        // an ellipsis, 21 characters in total, while a summary of exactly 21 is kept whole.
        if (summary != null && summary.length() > 21) {
            summary = summary.substring(0, 20) + "…";
        }

        if (!TextUtils.isEmpty(article.getCovers())) {
            // From a covers value of a.jpg,b.jpg only a.jpg is used. An empty or null value leaves
            // coverImage as it was for the previous article.
            coverImage = article.getCovers().split(",")[0];
        }
        scrollView.loadComments(articleId, columnId);
    }

    /**
     * The popup is rebuilt on every open, so the collect icon and the WeChat items reflect the
     * current state.
     */
    private void showSharePopup() {
        if (article == null) {
            return;
        }
        List<ShareItem> items = new ArrayList<>();
        // The two WeChat targets appear only with a WeChat app id and when the article either has
        // no regionId or has both regionId and mediaId.
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId()) &&
                (article.getRegionId() == null || (article.getRegionId() != null && article.getMediaId() != null))) {
            items.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            items.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
        }
        items.add(new ShareItem(collectIcon, "收藏", 3));
        items.add(new ShareItem(R.mipmap.share_icon_refresh, "刷新", 4));
        items.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));
        items.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));

        // The window is dimmed to 0.6 alpha while the popup is up; the dismiss listener sets it
        // back to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        sharePopup = new SharePopupWindow(this, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int type) {
                // Type codes match the ShareItem values above. WeChat chat shares with scene 0 and
                // moments with scene 1, using the title, link, summary and cover set in
                // bindArticle.
                switch (type) {
                    case 1:
                        shareHelper.shareWebpage(VideoDetailActivity.this, 0, title, shareUrl, summary, coverImage);
                        break;
                    case 2:
                        //朋友圈
                        shareHelper.shareWebpage(VideoDetailActivity.this, 1, title, shareUrl, summary, coverImage);
                        break;
                    case 3:
                        // The current collected flag tells the helper which way to toggle; the
                        // result comes back through the COLLECT or UNCOLLECT case.
                        interactionHelper.toggleCollect(
                                articleId,
                                columnId,
                                collected ? 1 : 0,
                                -1
                        );
                        break;
                    case 4:
                        //刷新
                        onArticleChanged(article);
                        break;
                    case 5:
                        if (ClipboardUtil.copyText(shareUrl, VideoDetailActivity.this)) {
                            ToastUtil.showToast("复制成功");
                        }
                        break;
                    case 9:
                        // The report controller is created on first use and reused on later
                        // reports.
                        if (reportDialog == null) {
                            reportDialog = new ReportController(VideoDetailActivity.this, 1, "1663225440690");
                        }
                        //举报
                        reportDialog.showReport(articleId, columnId);
                        break;
                }
                // The popup is closed after every item, including unknown types, which also runs
                // the dismiss listener that restores the window alpha.
                sharePopup.dismiss();
            }
        });
    }

    /**
     * Does nothing while the duration configs are missing, so no watch time is counted in that
     * case.
     */
    private void startDurationTimer() {
        if (durationIntegrals != null) {
            durationTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer's own thread, so it only posts message 22 and
                    // leaves the counting to the handler on the main thread.
                    timerHandler.sendMessage(timerHandler.obtainMessage(22));
                }
            };
            // A cancelled Timer cannot be scheduled again, so a new Timer is made on every start.
            // Pause and stop cancel it, and onResume starts it again.
            timer = new Timer(true);
            // With no delay the first tick fires at once, so durationCount reaches 1 right away
            // and goes up by one each second.
            timer.schedule(durationTask, 0l, 1000l);
        }
    }

    /**
     * A task is submitted only when a config's duration equals the count exactly, so each config
     * fires once per counting run. A 30-second config fires on the 30th tick and fires again only
     * after onArticleChanged resets the count.
     */
    void onTimerTick() {
        durationCount++;
        if (durationIntegrals != null) {
            for (IntegralConfig item : durationIntegrals) {
                if (item.getDuration() == durationCount) {
                    //提交积分任务
                    IntegralTaskHelper.completeTask(
                            this,
                            item.getId(),
                            article.getId(),
                            article.getDivcol()
                    );
                }
            }
        }
    }

    @Override
    public void checkLogin() {
        // Requests the detail with refresh false using the ids parsed in initViews; a success
        // binds the article and an error shows the deletion dialog.
        articleLoader.loadDetail(articleId, columnId, false);
    }

    /**
     * Created while the activity is being constructed, so it uses that thread's Looper, and
     * onTimerTick runs there.
     */
    private static class TimerHandler extends Handler {
        //持有弱引用HandlerActivity,GC回收时会被回收掉.
        private final WeakReference<VideoDetailActivity> activityRef;

        public TimerHandler(VideoDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored. If the activity has already been collected, the
            // tick is dropped.
            if (msg.what == 22) {
                VideoDetailActivity activity = activityRef.get();
                super.handleMessage(msg);
                if (activity != null) {
                    activity.onTimerTick();
                }
            }
        }
    }
}
