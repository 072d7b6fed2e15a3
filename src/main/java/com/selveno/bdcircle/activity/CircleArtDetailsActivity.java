/*
 * Shows one circle post and lets the user act on it. start passes an id and divcol, initViews
 * reads them and builds the loaders, and checkLogin asks ThemeLoader for the post. bindTheme then
 * fills the views and records themeId, themeDivcol, authorId and the share fields. Clicks go
 * through onClick, which sends login-gated follow, like and collect requests to
 * ThemeActionManager. Its callbacks flip the selected states, adjust counters in place, post
 * EventBus events and complete integral tasks with the configs loaded at startup. The share popup
 * and the delete dialog read fields that bindTheme sets, so they only make sense after a post has
 * loaded.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import data.holder.StringLongPair;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.CircleTitleView;
import com.selveno.bdcircle.views.CommentReplyView;
import com.selveno.bdcircle.views.SimpleImageBanner;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdreport.views.ReportController;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.CircleImageView;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import app.bridge.AppRouter;
import app.circle.ThemeActionManager;
import app.circle.ThemeLoader;
import app.toast.ToastUtil;
import app.wechat.WxShareHelper;
import app.theme3.StatusBarUtil;
import circle.CircleModule;
import integral.IntegralTaskHelper;
import integral.data.IntegralPresenter;
import model.FlaggedText;
import model.LabelHolder;
import model.NameHolder;
import util.ClipboardUtil;
import callback.RequestCallback;
import config.AppConfig;
import session.UserSession;
import dimen.DimenUtil;
import imageoptions.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleArtDetailsActivity extends BaseActivity implements View.OnClickListener {
    public CommentReplyView commentReplyView = null;
    /**
     * Taken from the launch intent and used for loading the post, liking, collecting and comments,
     * while themeId and themeDivcol come from the loaded post and are used for delete, report, the
     * share URL and events.
     */
    public String requestId;
    public String requestDivcol;
    public String themeId;
    public String themeDivcol;
    public String content;
    public String shareUrl;
    /**
     * Null until bindTheme runs; it is compared with currentUserId to choose between the delete
     * button and the follow button, and to decide whether the report item is offered.
     */
    public String authorId;
    public String coverImage;
    public String title;
    /**
     * Computed once in initViews and empty when the session has no user, so signing in later does
     * not change it while this page is open.
     */
    public String currentUserId;
    public CircleTitleView titleView;
    public CircleImageView headImage;
    public TextView userNameView, addressView;
    public TextView dateView;
    public Button focusButton;
    public ImageView shareButton;
    public SimpleImageBanner imageBanner;
    public TextView titleText, contentText;
    public LinearLayout commentLayout, likeLayout, collectLayout, deleteLayout;
    public ImageView likeIcon, collectIcon;
    public TextView praiseNumView, commentNumView;
    /**
     * Both lists stay null until their loadConfigs call answers, and stay null if it fails; the
     * like and follow handlers check for null before completing tasks.
     */
    public List<IntegralConfig> likeIntegrals;
    public List<IntegralConfig> followIntegrals;
    /**
     * Built lazily on the first report tap and reused after that.
     */
    public ReportController reportDialog;
    public SharePopupWindow sharePopup;
    public WxShareHelper shareHelper;
    public ThemeActionManager detailPresenter;
    public ThemeLoader themeLoader;

    /**
     * 启动此页面
     *
     * @param context     上下文对象
     * @param id          主题id
     * @param themeDivcol 主题divcol
     */
    public static void start(Context context, String id, String themeDivcol) {
        // Opens the page with the extra keys that initViews reads back.
        Intent intent = new Intent(context, CircleArtDetailsActivity.class);
        intent.putExtra("INTENT_REQUEST_ID", id);
        intent.putExtra("INTENT_REQUEST_DIVCOL", themeDivcol);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Registering twice makes EventBus throw, so registration is checked first; onDestroy
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // titleView and the other view fields are assigned in initData, so that must run before
        // this method.
        titleView.setListener(new CircleTitleView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                CircleArtDetailsActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        requestId = intent.getStringExtra("INTENT_REQUEST_ID");
        requestDivcol = intent.getStringExtra("INTENT_REQUEST_DIVCOL");
        shareHelper = new WxShareHelper(this, CircleModule.getInstance().getAvatar());
        User user = UserSession.getUser(this);
        currentUserId = user == null ? "" : user.getId();
        IntegralPresenter integralPresenter = new IntegralPresenter(this);
        // The two config loads run independently of each other; if a like or follow finishes
        // before its configs arrive, its integral tasks are skipped.
        integralPresenter.loadConfigs(8, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                likeIntegrals = configs;
            }

            @Override
            public void error() {
            }
        });
        integralPresenter.loadConfigs(9, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                followIntegrals = configs;
            }

            @Override
            public void error() {
            }
        });
        // Each handler updates the screen from the server's answer, not from the click, so the
        // icons change only after a request succeeds.
        detailPresenter = new ThemeActionManager(this, new ThemeActionManager.ThemeActionCallback() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onCollected(String id, boolean collect) {
                ToastUtil.showToast(collect ? "收藏成功" : "取消收藏");
                collectIcon.setSelected(collect);
            }

            @Override
            public void onFollowed(String id, boolean isFollow) {
                focusButton.setText(isFollow ? "已关注" : "关注");
                focusButton.setSelected(isFollow);
                // Tells other screens that this author's follow state changed, stamped with the
                // current time in milliseconds.
                EventBus.getDefault().post(new StringLongPair(id, System.currentTimeMillis()));
                // Integral tasks are completed only on a new follow, once for each loaded config;
                // unfollowing completes none.
                if (isFollow && followIntegrals != null) {
                    for (IntegralConfig config : followIntegrals) {
                        IntegralTaskHelper.completeTask(CircleArtDetailsActivity.this, config.getId(), id, null);
                    }
                }
            }

            @Override
            public void onRemoved(String id) {
                ToastUtil.showToast("删除成功");
                // Announces the removed post's id before the page closes.
                EventBus.getDefault().post(new LabelHolder(themeId));
                CircleArtDetailsActivity.this.finish();
            }

            @Override
            public void onLiked(String id, boolean like) {
                ToastUtil.showToast(like ? "点赞成功" : "取消点赞");
                likeIcon.setSelected(like);
                // Adjusts the shown count locally instead of reloading: for example "12" with like
                // true becomes 13, and with like false becomes 11.
                int praise = Integer.valueOf(praiseNumView.getText().toString()) + (like ? 1 : -1);
                praiseNumView.setText(String.valueOf(praise));
                EventBus.getDefault().post(new FlaggedText(like, themeId));
                if (likeIntegrals != null && likeIntegrals.size() > 0) {
                    for (IntegralConfig config : likeIntegrals) {
                        IntegralTaskHelper.completeTask(CircleArtDetailsActivity.this, config.getId(), themeId, themeDivcol);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        });
        // A successful answer with no data is ignored and leaves the views empty.
        themeLoader = new ThemeLoader(this, new RequestCallback<CircleTheme>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void success(CircleTheme data) {
                if (data == null) {
                    return;
                }
                bindTheme(data);
            }

            @Override
            public void onFinish() {
            }
        });
        // All clicks go to onClick, which tells the buttons apart by view id.
        focusButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The status bar is styled before the layout is set, and every findViewById call must come
        // after setContentView.
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.asdk_activity_local_circle_details_layout);
        titleView = findViewById(R.id.title_view);
        headImage = findViewById(R.id.imgHead);
        userNameView = findViewById(R.id.tvName);
        dateView = findViewById(R.id.tvDate);
        focusButton = findViewById(R.id.btFocus);
        shareButton = findViewById(R.id.btShare);
        imageBanner = findViewById(R.id.bannerView);
        titleText = findViewById(R.id.tvTitle);
        contentText = findViewById(R.id.tvContent);
        commentLayout = findViewById(R.id.btComment);
        likeLayout = findViewById(R.id.btLikeLayout);
        collectLayout = findViewById(R.id.btCollect);
        deleteLayout = findViewById(R.id.btDelete);
        likeIcon = findViewById(R.id.imgLike);
        collectIcon = findViewById(R.id.imgCollection);
        praiseNumView = findViewById(R.id.tvPraiseNum);
        commentNumView = findViewById(R.id.tvCommentNum);
        TextView collectNumView = findViewById(R.id.tvCollectNum);
        addressView = findViewById(R.id.tvAddress);
        // The banner's height is set to the screen width, so it is square; for example, a
        // 1080-pixel-wide screen gives a 1080-pixel-tall banner.
        imageBanner.getLayoutParams().height = DimenUtil.getScreenWidth(this);
    }

    /**
     * 显示删除对话框
     */
    public final void showDeleteDialog() {
        // Confirming sends removeTheme with the loaded post's ids, and onRemoved then closes the
        // page; cancelling does nothing.
        new MyAlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定删除这篇文章？")
                .setConfirmButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailPresenter.removeTheme(themeId, themeDivcol);
                    }
                }).setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).create().show();
    }

    /**
     * 显示分享dialog
     */
    public final void showShareDialog() {
        // The two WeChat items are added only when a WeChat app id is configured. Copy is always
        // added, and report is added only when a post has loaded and was written by someone else.
        List<ShareItem> dataList = new ArrayList<>();
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId())) {
            dataList.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            dataList.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
        }
        dataList.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));
        if (authorId != null && !authorId.equals(currentUserId)) {
            dataList.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
        }
        // Dims the page to 60% opacity while the popup shows; the dismiss listener sets it back to
        // full.
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.alpha = 0.6f;
        getWindow().setAttributes(windowParams);
        sharePopup = new SharePopupWindow(this, dataList);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                CircleArtDetailsActivity.this.getWindow().setAttributes(lp);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int tag) {
                // 1: 微信, 2: 朋友圈, 5: 复制, 9: 举报
                switch (tag) {
                    case 5:
                        // The toast appears only when the copy reports success.
                        if (ClipboardUtil.copy(shareUrl, CircleArtDetailsActivity.this)) {
                            ToastUtil.showToast("复制成功");
                        }
                        break;
                    case 1:
                        // WeChat and Moments call the same share method and differ only in the
                        // second argument, 0 here and 1 for Moments.
                        shareHelper.shareWebpage(CircleArtDetailsActivity.this, 0, title, shareUrl, content, coverImage);
                        break;
                    case 2:
                        shareHelper.shareWebpage(CircleArtDetailsActivity.this, 1, title, shareUrl, content, coverImage);
                        break;
                    case 9:
                        // Built on first use and reused for later reports.
                        if (reportDialog == null) {
                            reportDialog = new ReportController(CircleArtDetailsActivity.this, 5, "1663225440690");
                        }
                        reportDialog.showReport(themeId, themeDivcol);
                        break;
                }
                // Dismissed after every tap, including unknown tags, which also runs the dismiss
                // listener that restores the window's opacity.
                sharePopup.dismiss();
            }
        });
    }

    /**
     * Copies the loaded post into the fields and views; it also sets the ids and author that
     * delete, report, follow and share rely on later.
     */
    public void bindTheme(final CircleTheme theme) {
        themeId = theme.getId();
        themeDivcol = theme.getDivcol();
        titleView.setTitle(theme.getCircleName());
        if (TextUtils.isEmpty(theme.getAddress())) {
            addressView.setText("");
        } else {
            addressView.setText(theme.getAddress());
        }
        authorId = theme.getUserId();
        // The author sees the delete button in place of follow; everyone else sees follow.
        if (authorId.equals(currentUserId)) {
            deleteLayout.setVisibility(View.VISIBLE);
            focusButton.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.GONE);
            focusButton.setVisibility(View.VISIBLE);
        }
        // The share title falls back to the content when the post has no name.
        if (TextUtils.isEmpty(theme.getName())) {
            title = theme.getContent();
        } else {
            title = theme.getName();
        }
        content = theme.getContent();
        // The share link combines the configured host, a fixed page path and the loaded id and
        // divcol as query parameters.
        shareUrl = "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/cwplwfx_yhf.html?id=" + themeId + "&divcol="
                + themeDivcol;
        Glide.with(this).load(theme.getUserPhoto())
                .apply(ImageOptions.transformOf(new CircleCrop()))
                .into(headImage);
        userNameView.setText(theme.getUserName());
        // Shows only the two-digit month and day of the creation time, read as epoch milliseconds,
        // with no year.
        dateView.setText(new SimpleDateFormat("MM-dd").format(new Date(theme.getCreateTime())));
        // A follow, like or collection flag of 1 means set; any other value shows as not set.
        focusButton.setSelected(theme.getFollow() == 1);
        focusButton.setText(theme.getFollow() == 1 ? "已关注" : "关注");
        likeIcon.setSelected(theme.getMyLike() == 1);
        collectIcon.setSelected(theme.getCollection() == 1);
        // The first image becomes the share cover. Without images the banner is hidden and
        // coverImage keeps its earlier value.
        if (theme.getImgBean() != null && theme.getImgBean().size() > 0) {
            coverImage = theme.getImgBean().get(0);
            imageBanner.setImages(theme.getImgBean(), false);
            imageBanner.setListener(new SimpleImageBanner.OnPageClickListener() {
                @Override
                public void onPageClick(int index) {
                    // Opens the full image list at the tapped page.
                    ImageWatchActivity.launch(CircleArtDetailsActivity.this, (ArrayList<String>) theme.getImgBean(), index);
                }
            });
            imageBanner.setVisibility(View.VISIBLE);
        } else {
            imageBanner.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(theme.getName())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(theme.getName());
        }
        contentText.setText(theme.getContent());
        praiseNumView.setText(String.valueOf(theme.getLikes()));
        commentNumView.setText(String.valueOf(theme.getComment()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(NameHolder event) {
        // Each comment success event adds one to the shown count; for example, "4" becomes 5.
        int commentCount = Integer.valueOf(commentNumView.getText().toString()) + 1;
        commentNumView.setText(String.valueOf(commentCount));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btFocus) {
            // The follow, like, collect and comment buttons each send a user who is not logged in
            // to the login route and stop there.
            if (!AppConfig.getInstance(this).isLogin()) {
                AppRouter.openActivityTab(this, 65536);
                return;
            }
            // Requests the opposite of the current selected state; the button changes only when
            // onFollowed answers.
            detailPresenter.followUser(authorId, !focusButton.isSelected());
        } else if (id == R.id.btLikeLayout) {
            if (!AppConfig.getInstance(this).isLogin()) {
                AppRouter.openActivityTab(this, 65536);
                return;
            }
            detailPresenter.likeTheme(requestId, requestDivcol, !likeIcon.isSelected());
        } else if (id == R.id.btCollect) {
            if (!AppConfig.getInstance(this).isLogin()) {
                AppRouter.openActivityTab(this, 65536);
                return;
            }
            detailPresenter.collectTheme(requestId, requestDivcol, !collectIcon.isSelected());
        } else if (id == R.id.btShare) {
            showShareDialog();
        } else if (id == R.id.btComment) {
            if (!AppConfig.getInstance(this).isLogin()) {
                AppRouter.openActivityTab(this, 65536);
                return;
            }
            // The comment view is created once, but its comments are reloaded on every tap, and it
            // is shown only if it is not already visible.
            if (commentReplyView == null) {
                commentReplyView = new CommentReplyView(this);
            }
            commentReplyView.loadComments(requestId, requestDivcol);
            if (!commentReplyView.isShowing()) {
                commentReplyView.show();
            }
        } else if (id == R.id.imgHead) {
            AppRouter.openPlayerPage(this, authorId);
        } else if (id == R.id.btDelete) {
            showDeleteDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so the page no longer gets comment events after
        // it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void checkLogin() {
        // The post is loaded from here, using the ids that initViews read from the launch intent.
        themeLoader.loadTheme(requestId, requestDivcol);
    }
}
