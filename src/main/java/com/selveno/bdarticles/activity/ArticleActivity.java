/*
 * Shows one article in a WebView, takes its id either from a view-intent link or from an Article
 * passed in the intent, and loads the detail through ArticleDetailLoader. initData binds the
 * views; initViews reads the intent and sets up the helpers and callbacks, so it relies on those
 * views already being bound. checkLogin prepares the WebView and starts the load. The loader's
 * success callback stores the article and calls bindArticle, which builds the page and share URLs,
 * syncs the collect icon, wires the buttons and starts the read timer. That timer posts ticks
 * through ReadHandler, and onReadTick completes timed integral tasks by elapsed seconds.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import data.holder.StringHolder;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdreport.views.ReportController;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.webview.MyWebView;
import com.selveno.webview.activity.BaseLinkActivity;

import app.bridge.AppRouter;

import app.wechat.WxShareHelper;

import app.setup.ArticleModule;

import app.article.ArticleActions;
import app.article.ArticleDetailLoader;

import article.ArticleJsBridge;

import app.toast.ToastUtil;

import app.theme3.StatusBarUtil;

import html.HtmlParser;

import integral.data.IntegralPresenter;

import integral.IntegralTaskHelper;

import debug.DebugLog;
import storage.PrefUtil;

import config.AppConfig;

import dimen.DimenUtil;

import util.ClipboardUtil;

import event.CommentSuccessEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ArticleActivity extends BaseLinkActivity {

    /**
     * Runs read marking and collect toggling, and reports results back through the listener built
     * in initViews.
     */
    public ArticleActions actionHelper;
    public BaseImageView collectBtn;
    public BaseImageView voiceTop;
    public RelativeLayout bottomLayout;
    public BaseImageView topPic;
    public BaseImageView shareBtnTop;
    public BaseImageView shareBtn;
    public BaseImageView commentBtn;
    public BaseImageView backBtn;
    public TextView topText;
    public EditText remarkEdit;
    /**
     * Current collect state, sent to toggleCollect as 1 or 0 and updated only from that call's
     * success callback or from bindArticle.
     */
    public boolean collected = false;
    public WxShareHelper shareHelper;
    /**
     * Integral configs loaded with kind 2; while null, startReadTimer schedules nothing and
     * onReadTick completes nothing.
     */
    public List<IntegralConfig> timedIntegrals;
    /**
     * Integral configs loaded with kind 3; each one is completed once per successful collect.
     */
    public List<IntegralConfig> collectIntegrals;
    public Article article;
    public SharePopupWindow sharePopup;
    public long startTime;
    public String articleId;
    public String divcol;
    /**
     * Icon used for the collect entry of the share menu, kept in step with collected so the menu
     * shows the current state.
     */
    public int collectIcon = R.mipmap.share_icon_collect_nor;
    /**
     * Percentage passed to WebSettings.setTextZoom in checkLogin; 100 means no scaling.
     */
    public int textZoom = 100;
    public String coverUrl;
    public String summary;
    public String articleTitle;
    public String shareUrl;
    /**
     * Scroll distance in pixels over which the header image fades out, set in initData.
     */
    public float topPicHeight;
    public ReportController reportDialog;
    public ArticleDetailLoader articleLoader;
    public Timer readTimer;
    public TimerTask readTask;
    /**
     * Created during construction, so the Handler is tied to the looper of the thread that builds
     * the activity.
     */
    public final ReadHandler readHandler = new ReadHandler(this);
    /**
     * Seconds of reading counted by onReadTick; reset only by loadArticle, so a pause and resume
     * continues the count.
     */
    public int tickCount = 0;
    /**
     * Plain text of the article body for the voice screen; stays null unless bindArticle extracts
     * it.
     */
    public String voiceText = null;
    //文章在列表中的位置索引
    public int position;

    @Override
    public void initViews() {

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // A view-intent link carries the id and divcol as query parameters, and no Article
            // object is sent with it.
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    articleId = uri.getQueryParameter("id");
                    divcol = uri.getQueryParameter("divcol");
                }
            } else {
                // Any other launch carries a parcelled Article under "data" and its list position;
                // a missing position gives -1.
                article = intent.getParcelableExtra("data");
                position = intent.getIntExtra("position", -1);
                if (article != null) {
                    articleId = article.getId();
                    divcol = article.getDivcol();
                }
            }
        }

        //仅指定文章显示语音按钮
        voiceTop.setVisibility("498445660954039266".equals(articleId) ? View.VISIBLE : View.INVISIBLE);

        IntegralPresenter integralPresenter = new IntegralPresenter(this);

        actionHelper = new ArticleActions(this, this, new ArticleActions.InteractListener() {

            @Override
            public void onSuccess(ArticleActions.InteractType type, String articleId, int position) {
                switch (type) {
                    case READ:
                        // Posts the article id so list screens can mark it read; this relies on
                        // article being non-null by the time the read call returns.
                        EventBus.getDefault().post(new StringHolder(article.getId()));
                        break;
                    case COLLECT:
                        collected = true;
                        collectIcon = R.mipmap.share_icon_collect_sel;
                        collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_sel, getTheme()));

                        //检查是否有收藏积分
                        if (collectIntegrals != null && collectIntegrals.size() > 0) {
                            for (IntegralConfig config : collectIntegrals) {
                                IntegralTaskHelper.completeTask(ArticleActivity.this, config.getId(), article.getId(), article.getDivcol());
                            }
                        }
                        break;
                    case UNCOLLECT:
                        collected = false;
                        collectIcon = R.mipmap.share_icon_collect_nor;
                        collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_nor, getTheme()));
                        break;
                }
            }

            @Override
            public void onError(int error, String message) {
                ToastUtil.showToast(message);
            }
        });

        articleLoader = new ArticleDetailLoader(this, this, new ArticleDetailLoader.ArticleDetailCallback() {
            @Override
            public void onError(int error, String message) {
                // A failed detail load hides the spinner and shows a dialog whose confirm button
                // closes the screen.
                loadingView.setVisibility(View.GONE);
                new MyAlertDialog.Builder(ArticleActivity.this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setConfirmButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).create().show();
            }

            @Override
            public void onSuccess(Article target, boolean loadAgain) {
                article = target;
                // loadAgain is passed straight through; bindArticle reloads the page only when it
                // is true.
                bindArticle(loadAgain);
            }
        });

        shareHelper = new WxShareHelper(this, ArticleModule.getInstance().getLogo());

        //定时积分
        integralPresenter.loadConfigs(2, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                timedIntegrals = configs;
            }

            @Override
            public void error() {

            }
        });
        //收藏积分
        integralPresenter.loadConfigs(3, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                collectIntegrals = configs;
            }

            @Override
            public void error() {

            }
        });

        // Maps the stored text size style to a zoom percentage: big 114, small 85, super 128,
        // anything else 100; a null value keeps the initial 100.
        String textStyle = PrefUtil.getString(this, "textStyle", "type");
        if (textStyle != null) {
            switch (textStyle) {
                case "big":
                    textZoom = 114;
                    break;
                case "small":
                    textZoom = 85;
                    break;
                case "super":
                    textZoom = 128;
                    break;
                default:
                    textZoom = 100;
                    break;
            }
        }

        // 开启硬件加速
        try {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception ex) {
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        voiceTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parse video status of 2 sends the user to the paid video route with its URL
                // and caption; other values open the voice screen with the extracted text.
                if (article.getParseVideoStatus() == 2) {
                    AppRouter.pay(ArticleActivity.this, article.getParseVideoUrl(), article.getParseVideoCaption());
                } else {
                    AppRouter.openVoice(ArticleActivity.this, article.getTitle(), voiceText);
                }
            }
        });
    }

    @Override
    public void initData() {

        // The layout is inflated here, so every view lookup below and in initViews depends on this
        // method running first.
        setContentView(R.layout.activity_article);

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        webView = findViewById(R.id.web);
        remarkEdit = findViewById(R.id.remark_text);
        collectBtn = findViewById(R.id.collect_btn);
        shareBtn = findViewById(R.id.share_btn);
        commentBtn = findViewById(R.id.comment_btn);
        backBtn = findViewById(R.id.back_btn);
        shareBtnTop = findViewById(R.id.share_btn_top);
        bottomLayout = findViewById(R.id.bottom);

        loadingView = findViewById(R.id.loading);

        topPic = findViewById(R.id.top_pic);
        topText = findViewById(R.id.top_text);
        voiceTop = findViewById(R.id.voice_top);

        // The fade distance is 20% of screen width; on a 1080 pixel wide screen that is 216.
        topPicHeight = DimenUtil.getScreenWidth(this) * 0.20f;

        // In mode 1 with a placeholder bitmap, the header text is swapped for an image that fades
        // as the page scrolls.
        if (ArticleModule.getInstance().getMode() == 1 && ArticleModule.getInstance().getPlaceholder() != null) {

            topText.setVisibility(View.GONE);
            topPic.setVisibility(View.VISIBLE);
            topPic.setImageBitmap(ArticleModule.getInstance().getPlaceholder());
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Opacity drops linearly with scroll and is clamped at zero: with a 216 pixel
                    // distance, scrollY 108 gives alpha 0.5, and 216 or more gives 0.
                    float factor = Math.min(scrollY / topPicHeight, 1.0f);
                    topPic.setAlpha(1.0f - factor);
                }
            });
        }
    }

    /**
     * 加载正文
     *
     * @param loadAgain 是否重新加载页面
     */
    public final void bindArticle(boolean loadAgain) {

        // Ends early when the WebView was never bound, so nothing is timed, wired or marked read.
        if (webView == null) {
            return;
        }

        //开始阅读计时
        startReadTimer();

        if (article.getType().intValue() == 3) {
            url = article.getUrl();
            bottomLayout.setVisibility(View.GONE);
        } else {
            url = "https://" + CloudConfig.getInstance().getHost() + ArticleModule.getInstance().getListPath() + "?id=" + article.getId() + "&divcol=" + article.getDivcol();
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // The voice button needs an initialized module, an article of type 1, 4 or 11, and some
        // plain text left after HTML is stripped.
        if (ArticleModule.getInstance().isInitialized() && (article.getType() == 1 || article.getType() == 4 || article.getType() == 11)) {
            //显示语音按钮
            voiceText = HtmlParser.of(article.getContent()).toPlainText();
            voiceTop.setVisibility(TextUtils.isEmpty(voiceText) ? View.INVISIBLE : View.VISIBLE);
        } else {
            voiceTop.setVisibility(View.INVISIBLE);
        }

        collected = article.isCollected();
        if (collected) {
            collectIcon = R.mipmap.share_icon_collect_sel;
            collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_sel, getTheme()));
        } else {
            collectIcon = R.mipmap.share_icon_collect_nor;
            collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_nor, getTheme()));
        }

        // The share link follows the same rule as the page URL: type 3 shares the article's own
        // URL, other types a share page on the cloud host.
        if (article.getType() == 3) {
            shareUrl = article.getUrl();
        } else {
            shareUrl = "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_pl.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        }
        summary = article.getSummary();
        articleTitle = article.getTitle();
        // Summaries longer than 21 characters are cut to 20 plus an ellipsis, so a 25 character
        // summary becomes 21 characters; a 21 character one is kept whole.
        if (summary != null && summary.length() > 21) {
            summary = summary.substring(0, 20) + "…";
        }

        // The first comma-separated cover is used, e.g. "a.jpg,b.jpg" gives "a.jpg"; with no
        // covers or style 0, coverUrl keeps its earlier value.
        if (!TextUtils.isEmpty(article.getCovers()) && article.getStyle() != 0) {
            String[] coverArr = article.getCovers().split(",");
            coverUrl = coverArr[0];
        }

        if (loadAgain) {
            loadPage(true);
        }

        // Listeners are reassigned on each bind, which replaces the earlier ones; they read the
        // current article when clicked.
        remarkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemark();
            }
        });
        // This fires on both gaining and losing focus; only gaining focus opens the remark screen.
        remarkEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openRemark();
                }
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });

        shareBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });


        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls a function defined by the loaded page to jump to its comments; the
                // returned value is ignored.
                webView.evaluateJavascript("linktopinglun()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is sent so the helper knows which way to toggle; -1 is passed
                // as the position here.
                actionHelper.toggleCollect(article.getId(), article.getDivcol(), collected ? 1 : 0, -1);
            }
        });

        // Marks the article read using the ids taken from the intent or from loadArticle, not the
        // loaded article's fields.
        actionHelper.markRead(articleId, divcol, -1);
    }

    @Override
    public void showBlockedPage() {
    }

    /**
     * Switches the screen to another article: the old timer stops, the tick count restarts at
     * zero, and the loader is asked to load again, so bindArticle reloads the page.
     */
    public void loadArticle(String id, String divcol) {

        if (readTimer != null) {
            readTimer.cancel();
        }
        if (readTask != null) {
            readTask.cancel();
        }

        this.articleId = id;
        this.divcol = divcol;
        this.tickCount = 0;

        articleLoader.loadDetail(id, divcol, true);
    }

    public final void openRemark() {
        // An empty user id counts as logged out; the user is routed to a login tab and the remark
        // screen is not opened.
        if ("".equals(DebugLog.getUserId(this))) {
            AppRouter.openActivityTab(this, 65536);
            return;
        }
        Intent intent = new Intent(ArticleActivity.this, RemarkActivity.class);
        intent.putExtra("artid", article.getId());
        intent.putExtra("divcol", article.getDivcol());
        intent.putExtra("title", article.getTitle());
        // Result code 200 from the remark screen means a comment was posted, so the page reloads
        // and other screens are told through the event bus.
        startForResult(intent, result -> {
            if (result.getResultCode() == 200) {
                webView.reload();
                EventBus.getDefault().post(new CommentSuccessEvent(article.getId()));
            }
        });
    }

    /**
     * Builds a new popup on each call; the numeric item types chosen here are the cases handled by
     * the click listener below.
     */
    public final void showShareMenu() {

        List<ShareItem> items = new ArrayList<>();

        // WeChat options are offered only with a WeChat app id and when the article has no region
        // id or does have a media id.
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId()) && (article.getRegionId() == null || article.getMediaId() != null)) {
            items.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            items.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
        }
        items.add(new ShareItem(collectIcon, "收藏", 3));
        items.add(new ShareItem(R.mipmap.share_icon_refresh, "刷新", 4));
        items.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));
        items.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));

        //实现弹出层背景渐变效果
        final WindowManager.LayoutParams windowLayoutParams = ArticleActivity.this.getWindow()
                .getAttributes();
        // Dims the activity window to 60% while the popup is open; the dismiss listener puts it
        // back to full opacity.
        windowLayoutParams.alpha = 0.6f;
        ArticleActivity.this.getWindow().setAttributes(windowLayoutParams);
        sharePopup = new SharePopupWindow(ArticleActivity.this, items);
        //设置PopupWindow之外区域点击关闭
        sharePopup.setOutsideTouchable(true);

        sharePopup.showAtLocation(ArticleActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭渐变背景
                WindowManager.LayoutParams windowLayoutParams = ArticleActivity.this.getWindow().getAttributes();
                windowLayoutParams.alpha = 1f;
                ArticleActivity.this.getWindow().setAttributes(windowLayoutParams);
            }
        });

        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int type) {

                switch (type) {
                    case 1://微信
                        // The second argument picks the share target: 0 for a chat share and 1 for
                        // the moments feed.
                        shareHelper.shareWebpage(ArticleActivity.this, 0, articleTitle, shareUrl, summary, coverUrl);
                        break;
                    case 2://朋友圈
                        shareHelper.shareWebpage(ArticleActivity.this, 1, articleTitle, shareUrl, summary, coverUrl);
                        break;
                    case 3://收藏
                        // Runs the same toggle as the collect button, so both update state and
                        // icon through the same callback.
                        actionHelper.toggleCollect(article.getId(), article.getDivcol(), collected ? 1 : 0, -1);
                        break;
                    case 4://刷新
                        webView.reload();
                        break;
                    case 5://复制
                        boolean ok = ClipboardUtil.copy(shareUrl, ArticleActivity.this);
                        if (ok) {
                            ToastUtil.showToast("复制成功");
                        }
                        break;
                    case 9://举报
                        // The report controller is built on first use and then reused for later
                        // reports.
                        if (reportDialog == null) {
                            reportDialog = new ReportController(ArticleActivity.this, 1, "1663225440690");
                        }
                        reportDialog.showReport(articleId, divcol);
                        break;
                }
                // Every handled item closes the popup, which also restores the window opacity.
                sharePopup.dismiss();
            }
        });
    }

    @Override
    public void exitFullscreen() {
        // Makes the system bars visible again and reapplies the light white status bar from
        // initData.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the read timer while in the background, so ticks and timed integrals pause with
        // the screen.
        if (readTimer != null) {
            readTimer.cancel();
        }
        if (readTask != null) {
            readTask.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The loaded article is saved so it can be restored after the activity is recreated.
        outState.putParcelable("article", article);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        article = savedInstanceState.getParcelable("article");
    }

    @Override
    public void checkLogin() {
        super.checkLogin();
        // startTime is the reference that onResume passes to isRefreshNeeded when deciding whether
        // to reload the page.
        startTime = System.currentTimeMillis();

        initWebView();
        // Exposes ArticleJsBridge to page scripts under the name ArticleJS.
        webView.addJavascriptInterface(new ArticleJsBridge(this), "ArticleJS");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        jsMethods.backEnable(false);

        // Applies the size chosen in initViews before the page loads.
        webView.getSettings().setTextZoom(textZoom);

        // Loads with loadAgain true, so a successful result binds the article and loads the page.
        articleLoader.loadDetail(articleId, divcol, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes counting read time stopped in onPause.
        if (created && readTimer != null) {
            readTimer.cancel();
            startReadTimer();
        }
        // Reloads the page when the app config reports a refresh is due since startTime; created
        // keeps this off the first resume.
        if (AppConfig.getInstance(this).isRefreshNeeded(startTime) && created) {
            WebView view = webView;
            if (view != null) {
                view.reload();
            }
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Every exit returns result 200 with the list position so the caller can update that item.
        intent.putExtra("position", position);
        setResult(200, intent);
        super.finish();
    }

    public final void startReadTimer() {
        if (timedIntegrals != null) {
            readTask = new TimerTask() {
                @Override
                public void run() {
                    readHandler.sendMessage(readHandler.obtainMessage(22));
                }
            };

            // Uses a daemon timer that fires at once and then every second; the first run reports
            // tick 0.
            readTimer = new Timer(true);
            readTimer.schedule(readTask, 0, 1000);
        }
    }

    public void onReadTick() {
        if (timedIntegrals != null) {
            for (IntegralConfig config : timedIntegrals) {
                //检查是否有阅读积分
                if (config.getDuration() == tickCount) {
                    IntegralTaskHelper.completeTask(this, config.getId(), article.getId(), article.getDivcol());
                }
            }
        }
        tickCount++;
    }

    /**
     * Carries timer ticks from the timer thread to this handler's looper and holds the activity
     * only weakly, so a tick queued after the activity is collected is dropped.
     */
    public static class ReadHandler extends Handler {
        public final WeakReference<ArticleActivity> activityRef;

        public ReadHandler(ArticleActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only message code 22, the code startReadTimer sends, counts as a read tick.
            if (msg.what == 22) {
                ArticleActivity activity = activityRef.get();
                super.handleMessage(msg);
                if (activity != null) {
                    activity.onReadTick();
                }
            }
        }
    }
}
