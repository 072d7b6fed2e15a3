/*
 * Shows one article in a WebView, with a bottom bar for remarks, collecting, commenting and
 * sharing, and a top bar with back, share and a voice button. The code depends on an order:
 * initData must bind the views before initViews uses them, and initViews must create articleLoader
 * before checkLogin calls it. The loader's success callback stores the result in article and calls
 * showArticle, which builds the page and share URLs, wires the buttons and starts the reading
 * timer. A Timer posts message 22 every second to ArticleHandler, which calls tickIntegral on the
 * handler's thread to complete reading-duration integral tasks.
 */
package com.selveno.bdarticles.activity;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.article.ArticleActions;
import app.article.ArticleDetailLoader;
import app.bridge.AppRouter;
import app.setup.ArticleModule;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.wechat.WxShareHelper;

import article.DigitalArticleJsBridge;

import util.ClipboardUtil;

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
import com.selveno.webview.activity.BaseLinkActivity;

import config.AppConfig;

import data.holder.StringHolder;

import event.CommentSuccessEvent;

import html.HtmlParser;

import integral.IntegralTaskHelper;
import integral.data.IntegralPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import storage.PrefUtil;
import session.UserSession;

import dimen.DimenUtil;

public class DigitalArticleActivity extends BaseLinkActivity {

    /**
     * Filled from the intent extra or, after loading, by the loader callback. It is also saved and
     * restored with instance state, so showArticle and the click handlers can read it.
     */
    public Article article;

    /**
     * articleId and divcol identify the article for loading, marking read and reporting. They come
     * from the VIEW URI query or from the article extra, and loadArticle replaces them.
     */
    public String articleId;
    public String divcol;
    public ArticleDetailLoader articleLoader;

    public SharePopupWindow shareMenu;
    /**
     * Bound to the looper of the thread that constructs the activity, so tickIntegral runs there
     * rather than on the Timer's thread.
     */
    public final ArticleHandler handler = new ArticleHandler(this);

    public BaseImageView collectBtn;
    public BaseImageView shareBtn;
    public BaseImageView commentBtn;

    public BaseImageView backBtn;
    public BaseImageView shareBtnTop;

    public RelativeLayout bottomLayout;
    public TextView titleText;

    public WxShareHelper shareHelper;

    public String shareUrl;
    public String summary;
    public String articleTitle;
    public String coverUrl;

    public ReportController reportDialog;
    public EditText remarkEdit;

    /**
     * Loaded for config type 2 in initViews, and each entry's duration is matched against
     * elapsedMinutes in tickIntegral. It stays null until the load succeeds, and startTimer starts
     * nothing while it is null.
     */
    public List<IntegralConfig> integralConfigs;
    /**
     * Loaded for config type 3. Every entry is completed as a task when a collect succeeds.
     */
    public List<IntegralConfig> collectIntegralConfigs;
    public Timer timer;
    public TimerTask timerTask;
    public long startTime;

    /**
     * Mirrors the collect state and is passed to toggleCollect as 1 or 0, so the presenter knows
     * which way to switch. collectIcon is the share-menu icon that matches this state.
     */
    public boolean collected = false;
    public int collectIcon = R.mipmap.share_icon_collect_nor;

    /**
     * Tick counter for reading-duration tasks. It is incremented once per timer tick and reset
     * only by loadArticle.
     */
    public int elapsedMinutes = 0;

    public ArticleActions collectPresenter;

    /**
     * Returned to the caller in finish. It is -1 when the extra is missing, and 0 for a VIEW
     * intent because that branch never sets it.
     */
    public int position;

    public BaseImageView voiceBtn;
    public String voiceText = null;

    /**
     * WebView text zoom percentage, chosen from the saved text style in initViews and applied in
     * checkLogin.
     */
    public int textZoom = 100;

    /**
     * Passes the article as the "data" extra and the bar title as "TITLE". No "position" extra is
     * set, so position becomes -1.
     */
    public static void start3(Context context, Article item, String title) {
        Intent intent = new Intent(context, DigitalArticleActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    /**
     * Reads views bound in initData, so it relies on initData having run first.
     */
    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();

            titleText.setText(intent.getStringExtra("TITLE"));

            // A VIEW intent carries only id and divcol in its URI query, so article stays null
            // until the loader returns. Any other intent carries the whole article as a
            // parcelable.
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri data = intent.getData();
                if (data != null) {
                    articleId = data.getQueryParameter("id");
                    divcol = data.getQueryParameter("divcol");
                }

            } else {
                article = intent.getParcelableExtra("data");
                position = intent.getIntExtra("position", -1);
                if (article != null) {
                    articleId = article.getId();
                    divcol = article.getDivcol();
                }

            }
        }


        // Sets only the initial visibility; showArticle sets it again once the article has loaded.
        if("498445660954039266".equals(articleId)){
            voiceBtn.setVisibility(View.VISIBLE);
        }else{
            voiceBtn.setVisibility(View.INVISIBLE);
        }


        IntegralPresenter integralPresenter = new IntegralPresenter(this);
        collectPresenter = new ArticleActions(this, this, new ArticleActions.InteractListener() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            // COLLECT and UNCOLLECT flip collected, the share-menu icon and the bottom-bar icon,
            // and a successful collect also completes each type-3 integral task for this article.
            // READ posts the article id on the default EventBus.
            @Override
            public void onSuccess(ArticleActions.InteractType type, String articleId, int position) {
                switch (type) {
                    case COLLECT:
                        collected = true;
                        collectIcon = R.mipmap.share_icon_collect_sel;
                        collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_sel, getTheme()));
                        if (collectIntegralConfigs != null && collectIntegralConfigs.size() > 0) {
                            for (IntegralConfig integralConfig : collectIntegralConfigs) {
                                IntegralTaskHelper.completeTask(DigitalArticleActivity.this, integralConfig.getId(), article.getId(), article.getDivcol());
                            }
                        }
                        break;
                    case UNCOLLECT:
                        collected = false;
                        collectIcon = R.mipmap.share_icon_collect_nor;
                        collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.digital_collect, getTheme()));
                        break;
                    case READ:
                        org.greenrobot.eventbus.EventBus.getDefault().post(new StringHolder(article.getId()));
                }
            }
        });

        // The callback's isFirst flag becomes showArticle's fromRemote, which decides whether
        // loadPage runs. On error the loading view is hidden and a dialog is shown whose confirm
        // button closes the activity.
        articleLoader = new ArticleDetailLoader(this, this, new ArticleDetailLoader.ArticleDetailCallback() {
            @Override
            public void onSuccess(Article result, boolean isFirst) {
                article = result;
                showArticle(isFirst);
            }

            @Override
            public void onError(int status, String msg) {
                loadingView.setVisibility(View.GONE);
                new MyAlertDialog.Builder(DigitalArticleActivity.this).setTitle("提示").setMessage(msg).setConfirmButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create().show();
            }
        });

        shareHelper = new WxShareHelper(this, ArticleModule.getInstance().getLogo());

        // Both config lists load asynchronously. An error leaves a list null, which turns off the
        // related task checks.
        integralPresenter.loadConfigs(2, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> list) {
                integralConfigs = list;
            }

            @Override
            public void error() {
            }
        });
        integralPresenter.loadConfigs(3, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> list) {
                collectIntegralConfigs = list;
            }

            @Override
            public void error() {
            }
        });


        // Maps the stored text style to a zoom: "big" gives 114, "small" 85, "super" 128 and
        // anything else 100. A null style keeps the field's default of 100.
        String style = PrefUtil.getString(this, "textStyle", "type");
        if (style != null) {
            switch (style) {
                case "big":
                    textZoom =114;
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
        try{
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }catch (Exception ne){

        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A parse-video status of 2 opens AppRouter.pay with the parsed video URL and caption.
        // Otherwise the title and the text extracted in showArticle go to the voice screen.
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(article.getParseVideoStatus() == 2){
                   AppRouter.pay(DigitalArticleActivity.this,article.getParseVideoUrl(),article.getParseVideoCaption());
               }else {
                   AppRouter.openVoice(DigitalArticleActivity.this,article.getTitle(),voiceText);
               }
            }
        });
    }

    /**
     * Binds all views before initViews and showArticle touch them.
     */
    @Override
    public void initData() {
        setContentView(R.layout.activity_article_digital);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.top);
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
        BaseImageView topPic = findViewById(R.id.top_pic);
        titleText = findViewById(R.id.top_text);
        voiceBtn =findViewById(R.id.voice_top);

        DimenUtil.init(this);
    }

    /**
     * Called from the loader callback each time an article arrives. It restarts the timer, picks
     * the page and share URLs, decides the voice button, sets the collect icons, trims the share
     * summary and, when fromRemote is true, loads the page. Last, it wires the buttons and marks
     * the article read.
     */
    public final void showArticle(final boolean fromRemote) {
        if (webView == null) {
            return;
        }

        startTimer();

        // Type 3 articles show their own URL and hide the bottom bar. Others use the host plus the
        // module's detail path with id and divcol as query parameters; for example, id=7 and
        // divcol=a give "?id=7&divcol=a" after the path.
        if (article.getType() == 3) {
            url = article.getUrl();
            bottomLayout.setVisibility(View.GONE);
        } else {
            url = "https://" + CloudConfig.getInstance().getHost() +
                    ArticleModule.getInstance().getDetailPath() +
                    "?id=" + article.getId() +
                    "&divcol=" + article.getDivcol();
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // The voice button appears only when the module is initialized, the type is 1, 4 or 11,
        // and the HTML content yields non-empty plain text. That text is kept in voiceText for the
        // voice screen.
        if(ArticleModule.getInstance().isInitialized()){
            if(article.getType() == 1 || article.getType() == 4 || article.getType() == 11){
                voiceText = HtmlParser.parse(article.getContent()).text();
                voiceBtn.setVisibility(TextUtils.isEmpty(voiceText) ? View.INVISIBLE : View.VISIBLE);
            }else{
                voiceBtn.setVisibility(View.INVISIBLE);
            }
        }else {
            voiceBtn.setVisibility(View.INVISIBLE);
        }

        // Reset from the loaded article, so the icon matches the loaded state even after a reload.
        collected = article.isCollected();
        if (collected) {
            collectIcon = R.mipmap.share_icon_collect_sel;
            collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_sel, getTheme()));
        } else {
            collectIcon = R.mipmap.share_icon_collect_nor;
            collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_nor, getTheme()));
        }

        // For articles that are not type 3, shares point to a separate fixed page on the same
        // host, with the same id and divcol query.
        if (article.getType() == 3) {
            shareUrl = article.getUrl();
        } else {
            shareUrl = "https://" + CloudConfig.getInstance().getHost() +
                    "/NRpaisss/NRfx_pl.html" +
                    "?id=" + article.getId() +
                    "&divcol=" + article.getDivcol();
        }
        summary = article.getSummary();
        articleTitle = article.getTitle();
        // Summaries longer than 21 characters become the first 20 plus an ellipsis. A 30-character
        // summary becomes 21 characters, while a 21-character one is kept whole.
        if (summary != null && summary.length() > 21) {
            summary = summary.substring(0, 20) + "…";
        }
        // Covers is a comma-separated list, and only its first entry is used, only when style is
        // non-zero. Otherwise coverUrl keeps its earlier value, which may be null.
        if (!TextUtils.isEmpty(article.getCovers()) && article.getStyle() != 0) {
            coverUrl = article.getCovers().split(",")[0];
        }

        if (fromRemote) {
            loadPage(true);
        }

        remarkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemark();
            }
        });

        // Fires on both gaining and losing focus; only gaining focus opens the remark screen.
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

        // Calls the page's own linktopinglun() function and ignores its return value.
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.evaluateJavascript("linktopinglun()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });

        // Passes the current state so the presenter can toggle it. The UI changes only in the
        // presenter's onSuccess.
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectPresenter.toggleCollect(article.getId(), article.getDivcol(), collected ? 1 : 0, -1);
            }
        });
        // Uses the fields rather than article, so a VIEW intent's id and divcol are used as given.
        collectPresenter.markRead(articleId, divcol, -1);
    }

    /**
     * Cancels any running timer and zeroes the counter before fetching another article, so
     * reading-time tasks count from the start for it.
     */
    public void loadArticle(String articleId, String divcol) {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        this.articleId = articleId;
        this.divcol = divcol;
        elapsedMinutes = 0;
        articleLoader.loadDetail(articleId, divcol, true);
    }


    /**
     * Records startTime for the config-change check in onResume, and sets up the WebView with the
     * ArticleJS bridge and the chosen text zoom. It then starts the detail load, so articleLoader
     * must already exist and initViews has to run first.
     */
    @Override
    public void checkLogin() {
        super.checkLogin();
        startTime = System.currentTimeMillis();
        initWebView();
        webView.addJavascriptInterface(new DigitalArticleJsBridge(this), "ArticleJS");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        jsMethods.backEnable(false);
        webView.getSettings().setTextZoom(textZoom);
        articleLoader.loadDetail(articleId, divcol, true);
    }

    @Override
    public void showBlockedPage() {
    }

    /**
     * An empty user id routes through AppRouter.openActivityTab instead of the remark screen.
     * Otherwise RemarkActivity gets the id, divcol and title, and a result code of 200 reloads the
     * page and posts CommentSuccessEvent.
     */
    public final void openRemark() {
        if ("".equals(UserSession.getUserId(this))) {
            AppRouter.openActivityTab(this, 65536);
        } else {
            final Intent intent = new Intent(this, RemarkActivity.class);
            intent.putExtra("artid", article.getId());
            intent.putExtra("divcol", article.getDivcol());
            intent.putExtra("title", article.getTitle());
            startForResult(intent, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 200) {
                        webView.reload();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CommentSuccessEvent(article.getId()));
                    }
                }
            });
        }
    }

    /**
     * Builds the menu anew each time, so the collect item shows the current collectIcon. Item type
     * codes: 1 and 2 call shareWebpage with scene 0 and 1, 3 toggles collect, 4 reloads, 5 copies
     * shareUrl and 9 opens the report dialog.
     */
    public final void showShareMenu() {
        List<ShareItem> shareItems = new ArrayList<>();

        // The two share items need a non-empty configured app id. They also appear only when the
        // article has no region id or has a media id.
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId())) {
            if (article.getRegionId() == null || article.getMediaId() != null) {
                shareItems.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
                shareItems.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
            }
        }

        shareItems.add(new ShareItem(collectIcon, "收藏", 3));
        shareItems.add(new ShareItem(R.mipmap.share_icon_refresh, "刷新", 4));
        shareItems.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));
        shareItems.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
        // Dims the window to 0.6 alpha while the menu is open; the dismiss listener restores 1.0.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        shareMenu = new SharePopupWindow(this, shareItems);
        shareMenu.setOutsideTouchable(true);
        shareMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shareMenu.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        shareMenu.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    case 5:
                        if (ClipboardUtil.copy(shareUrl, DigitalArticleActivity.this)) {
                            ToastUtil.showToast("复制成功");
                        }
                        break;
                    case 1:
                        shareHelper.shareWebpage(DigitalArticleActivity.this, 0, articleTitle, shareUrl, summary, coverUrl);
                        break;
                    case 2:
                        shareHelper.shareWebpage(DigitalArticleActivity.this, 1, articleTitle, shareUrl, summary, coverUrl);
                        break;
                    case 4:
                        webView.reload();
                        break;
                    case 9:
                        // The report controller is created once and reused for later reports.
                        if (reportDialog == null) {
                            reportDialog = new ReportController(DigitalArticleActivity.this, 1, "1663225440690");
                        }
                        reportDialog.showReport(articleId, divcol);
                        break;

                    case 3:
                        collectPresenter.toggleCollect(article.getId(), article.getDivcol(), collected ? 1 : 0, -1);
                        break;
                }
                // Every item closes the menu, including codes that match no case.
                shareMenu.dismiss();
            }
        });
    }

    // Ticks once a second while reading so duration-based integral tasks can be completed.
    public final void startTimer() {
        // Cancelling the old Timer also drops its scheduled task, so repeated calls from
        // showArticle and onResume leave at most one ticker. If the configs have not loaded yet,
        // no timer is created, and onResume will not start one because timer stays null.
        if (timer != null) {
            timer.cancel();
        }
        if (integralConfigs != null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendMessage(handler.obtainMessage(22));
                }
            };
            timer = new Timer(true);
            // Uses a daemon timer that ticks at once and then every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Completes each type-2 task whose duration equals the count, then increments the count. With
     * the first tick at time zero and one tick per second, a duration of 5 matches on the sixth
     * tick, about five seconds in, and a duration of 0 matches on the first tick. Because the
     * count only grows, each task fires at most once until loadArticle resets it.
     */
    public void tickIntegral() {
        if (integralConfigs != null) {
            for (IntegralConfig config : integralConfigs) {
                if (config.getDuration() == elapsedMinutes) {
                    IntegralTaskHelper.completeTask(this, config.getId(), article.getId(), article.getDivcol());
                }
            }
        }
        elapsedMinutes += 1;
    }

    /**
     * Static, with a weak reference, so queued messages do not hold the activity. Messages other
     * than 22 are ignored.
     */
    public static class ArticleHandler extends Handler {
        public final WeakReference<DigitalArticleActivity> activityRef;

        public ArticleHandler(DigitalArticleActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 22) {
                DigitalArticleActivity activity = activityRef.get();
                super.handleMessage(msg);
                if (activity != null) {
                    activity.tickIntegral();
                }
            }
        }
    }

    /**
     * Shows the system bars again and sets a white status bar, unlike the top color set in
     * initData.
     */
    @Override
    public void exitFullscreen() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops counting while the activity is not visible. onResume starts it again.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Restores the article saved in onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        article = savedInstanceState.getParcelable("article");
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("article", article);
    }

    /**
     * Restarts the ticker only if one was created before. The counter is not reset, so reading
     * time continues. If the app config changed after checkLogin's startTime, the page is
     * reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (created && timer != null) {
            startTimer();
        }
        if (AppConfig.getInstance(this).hasChangedSince(startTime)) {
            if (created && webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * Every call to finish, including from the back button and the load-error dialog, returns
     * result code 200 with position to the caller.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(200, intent);
        super.finish();
    }
}
