/*
 * Shows a full-screen vertical ViewPager2 of short videos, all played through one PlayerManager
 * entry keyed by playerTag. The article list comes either from a deep link (ACTION_VIEW with id
 * and divcol, fetched by ArticleDetailLoader) or from a parcelable "data" extra. In the extra
 * case, a single article without a url is fetched in full first. When the user reaches the first
 * or last page of a positive channel id, ArticleFeedLoader fetches more around headOrderTime or
 * tailOrderTime. The new items are prepended or appended to the adapter. The more button opens a
 * share popup that dims the window while shown.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoPlayerAdapter2;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import app.player2.ExoVideoPlayer;

import app.wechat.WxShareHelper;

import app.article.ArticleDetailLoader;
import app.article.ArticleFeedLoader;

import callback.RoomListListener;

import app.media3.NetworkUtils;

import app.setup.ArticleModule;

import app.toast.ToastUtil;

import app.bridge.AppRouter;

import util.ClipboardUtil;

import config.AppConfig;

import com.selveno.bdplayer.PlayerManager;

import com.selveno.bdconnector.CloudConfig;

import com.selveno.bdreport.views.ReportController;

import integral.data.IntegralPresenter;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoPlayerActivity extends BaseActivity {
    public ViewPager2 viewPager;
    public BaseImageView backButton;
    public BaseImageView moreButton;
    public BaseImageView searchButton;
    /**
     * The current time makes this tag unique per instance, so PlayerManager.get returns the player
     * of this screen only; onDestroy releases it.
     */
    public final String playerTag = ShortVideoPlayerActivity.class.getName() + System.currentTimeMillis();
    public ArrayList<Article> articles = new ArrayList<>();
    public ShortVideoPlayerAdapter2 adapter;

    /**
     * Set to -1 for deep links or when the extra is missing; feed paging only runs for values
     * above 0.
     */
    public int channelId;
    /**
     * Index of the page being played; it is also the page the more button shares.
     */
    public int position;
    /**
     * Feed cursors: the newest order time seen at the head and the order time of the last item at
     * the tail.
     */
    public long headOrderTime;
    public long tailOrderTime;
    /**
     * loading blocks overlapping requests, and canLoadMore becomes true only when the intent
     * carried a "position" extra.
     */
    public boolean loading = false;
    public boolean canLoadMore = false;
    /* direction of the request in progress, read by the shared feed listener */
    private boolean requestingHead;
    public ArticleFeedLoader listPresenter;
    public SharePopupWindow sharePopup;

    public ReportController reportHelper;

    public ArticleDetailLoader singleArticlePresenter;

    /*分享*/
    public WxShareHelper shareHelper;

    public List<IntegralConfig> integralConfigs;

    @Override
    public void initViews() {
        IntegralPresenter integralPresenter = new IntegralPresenter(this);
        integralPresenter.loadConfigs(7, new IntegralPresenter.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                integralConfigs = configs;
            }

            @Override
            public void error() {

            }
        });

        // Configures the shared player: looping on, state reset, an ExoVideoPlayer bound to this
        // tag, and no orientation listener.
        PlayerManager.get(playerTag).setLooping(true);
        PlayerManager.get(playerTag).reset();
        PlayerManager.get(playerTag).setPlayer(new ExoVideoPlayer(this, playerTag));
        PlayerManager.get(playerTag).setOnOrientationChangeListener(null);

        shareHelper = new WxShareHelper(this, ArticleModule.getInstance().getLogo());

        // A successful fetch replaces the whole list with the single article before building the
        // pager. Any error shows a fixed "deleted" message and closes the screen.
        singleArticlePresenter = new ArticleDetailLoader(this, this, new ArticleDetailLoader.ArticleDetailCallback() {
            @Override
            public void onSuccess(Article article, boolean refresh) {
                articles.clear();
                articles.add(article);
                init();
            }

            @Override
            public void onError(int code, String msg) {
                new MyAlertDialog.Builder(ShortVideoPlayerActivity.this).setTitle("提示").setMessage("该文章已被删除").setConfirmButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).create().show();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.logout(ShortVideoPlayerActivity.this);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The theme must be set before setContentView so the inflated layout uses the full-screen
        // style.
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_short_video_player);
        getWindow().setNavigationBarColor(Color.BLACK);

        viewPager = findViewById(R.id.view_pager);
        backButton = findViewById(R.id.back_btn);
        moreButton = findViewById(R.id.more_btn);
        searchButton = findViewById(R.id.search_btn);
        RelativeLayout topContainer = findViewById(R.id.top_container);

        NetworkUtils.checkNetwork(this);
    }

    @Override
    public void checkLogin() {
        // Depends on singleArticlePresenter, so it must run after initViews has created it.
        Intent intent = getIntent();
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String articleId = uri.getQueryParameter("id");
                    String articleDivCol = uri.getQueryParameter("divcol");
                    // -1 keeps loadArticles from ever being triggered for a deep-linked article.
                    channelId = -1;
                    singleArticlePresenter.loadDetail(articleId, articleDivCol, false);
                }
            } else {
                // Replaces the initial empty list; a null or empty extra shows an error toast and
                // closes the screen.
                articles = intent.getParcelableArrayListExtra("data");
                if (articles != null && articles.size() != 0) {
                    channelId = intent.getIntExtra("channelid", -1);
                    // Cursors come from the list ends, e.g. items with order times [50, 40, 30]
                    // give head 50 and tail 30.
                    if (intent.hasExtra("position")) {
                        position = intent.getIntExtra("position", 0);
                        headOrderTime = articles.get(0).getOrdertime();
                        tailOrderTime = articles.get(articles.size() - 1).getOrdertime();
                        canLoadMore = true;
                    }
                    // A lone article with no url lacks its video, so init is deferred until the
                    // detail callback supplies the full article.
                    if (articles.size() == 1 && TextUtils.isEmpty(articles.get(0).getUrl())) {
                        singleArticlePresenter.loadDetail(articles.get(0).getId(), articles.get(0).getDivcol(), false);
                    } else {
                        init();
                    }
                } else {
                    ToastUtil.showToast("出错了");
                    finish();
                }
            }
        }
    }

    /**
     * The listener below is created once and shared by head and tail requests, so the direction is
     * stored in requestingHead rather than captured.
     */
    public final void loadArticles(boolean isHead) {
        if (!canLoadMore) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        requestingHead = isHead;
        if (listPresenter == null) {
            // Created lazily on the first allowed request and reused afterwards.
            listPresenter = new ArticleFeedLoader(this, this, new RoomListListener<Article>() {
                @Override
                public void onSuccess(List<Article> data) {
                    // An empty batch changes nothing; loading is cleared only in onComplete.
                    if (data == null || data.size() == 0) {
                        return;
                    }

                    // headOrderTime becomes the largest non-null order time in the batch. The
                    // pager then shifts by the batch size so the same video stays on screen: on
                    // item 0 with 5 prepended, the current item becomes 5.
                    if (requestingHead) {
                        for (Article article : data) {
                            if (article.getOrdertime() != null) {
                                headOrderTime = article.getOrdertime() > headOrderTime ? article.getOrdertime() : headOrderTime;
                            }
                        }
                        adapter.prependArticles(data);
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + data.size());
                    } else {
                        // The tail cursor takes the last non-null order time, e.g. [30, 20, null]
                        // gives 20. If every entry is null, the cursor is unchanged.
                        if (data.get(data.size() - 1).getOrdertime() == null) {
                            for (int index = data.size() - 2; index >= 0; index--) {
                                if (data.get(index).getOrdertime() != null) {
                                    tailOrderTime = data.get(index).getOrdertime();
                                    break;
                                }
                            }
                        } else {
                            tailOrderTime = data.get(data.size() - 1).getOrdertime();
                        }
                        adapter.appendArticles(data);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onComplete() {
                    loading = false;
                }
            });
        }
        // Head requests page from headOrderTime and tail requests from tailOrderTime.
        long orderTime = isHead ? headOrderTime : tailOrderTime;
        listPresenter.loadFeed(orderTime, channelId, isHead, 5);
    }

    public void showShareDialog(Article article) {
        // Playback is paused while the popup is open and is not resumed here.
        PlayerManager.get(playerTag).pause();
        String shareUrl = "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/spfx.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        List<ShareItem> shares = new ArrayList<>();
        // The two WeChat entries appear only when a WeChat app id is configured; copy and report
        // are always offered. The third ShareItem argument is the source code switched on below.
        if (!TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId())) {
            shares.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            shares.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }
        shares.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        shares.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));

        // Dims the activity window to alpha 0.6; the dismiss listener restores 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);

        sharePopup = new SharePopupWindow(this, shares);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int source) {
                switch (source) {
                    case 1:
                        // Source 1 passes 0 and source 2 passes 1 as the second shareWebpage
                        // argument; both share the same title, url, summary and covers.
                        shareHelper.shareWebpage(ShortVideoPlayerActivity.this, 0, article.getTitle(), shareUrl, article.getSummary(), article.getCovers());
                        break;
                    case 2:
                        shareHelper.shareWebpage(ShortVideoPlayerActivity.this, 1, article.getTitle(), shareUrl, article.getSummary(), article.getCovers());
                        break;
                    case 5:
                        // The success toast appears only when the copy reports true.
                        if (ClipboardUtil.copy(shareUrl, ShortVideoPlayerActivity.this)) {
                            ToastUtil.showToast("复制成功");
                        }
                        break;
                    case 9:
                        // The report controller is built on first use and reused for later
                        // reports.
                        if (reportHelper == null) {
                            reportHelper = new ReportController(ShortVideoPlayerActivity.this, 1,"1663225440690");
                        }
                        reportHelper.showReport(article.getId(), article.getDivcol());
                        break;
                }
                // Every handled choice dismisses the popup, which also restores the window alpha.
                sharePopup.dismiss();
            }
        });
    }

    /**
     * Builds the pager over the current articles list; called either from checkLogin or from the
     * detail callback.
     */
    public final void init() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Article article = adapter.getArticle(position);
                showShareDialog(article);
            }
        });

        adapter = new ShortVideoPlayerAdapter2(articles, playerTag, this);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        // Jumps to the start page without animation and attaches a fresh ExoVideoPlayer before the
        // adapter starts playback there.
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
            PlayerManager.get(playerTag).reset();
            PlayerManager.get(playerTag).setPlayer(new ExoVideoPlayer(this, playerTag));
            adapter.playAt(position);
        }

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                // With one page, both the tail and head checks match and both call loadArticles.
                // Only the first gets through, because loading is already true for the second.
                if (position == adapter.getItemCount() - 1 && channelId > 0) {
                    loadArticles(false);
                }

                if (position == 0 && channelId > 0) {
                    loadArticles(true);
                }

                // The parameter shadows the field, so the field is updated through the qualified
                // name.
                ShortVideoPlayerActivity.this.position = position;
                // Every page change resets the shared player and attaches a new ExoVideoPlayer
                // before playAt, so only the selected page plays.
                PlayerManager.get(playerTag).reset();
                PlayerManager.get(playerTag).setPlayer(new ExoVideoPlayer(ShortVideoPlayerActivity.this, playerTag));
                adapter.playAt(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        // The callback is registered after setCurrentItem, so the start page does not trigger it;
        // these checks repeat its edge loads for that page.
        if (position == articles.size() - 1 && channelId > 0) {
            loadArticles(false);
        }

        if (position == 0 && channelId > 0) {
            loadArticles(true);
        }

    }

    @Override
    public void onDestroy() {
        // The player is released under this tag before the base class tears down.
        PlayerManager.release(playerTag, this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing in both onPause and onStop keeps audio from continuing once the screen loses
        // focus or is hidden.
        PlayerManager.get(playerTag).pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        PlayerManager.get(playerTag).pause();
        super.onStop();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring replaces the list and falls back to channel -1 and position 0 when the keys
        // are missing.
        articles = savedInstanceState.getParcelableArrayList("data");
        channelId = savedInstanceState.getInt("channelid", -1);
        position = savedInstanceState.getInt("position", 0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("data", articles);
        outState.putInt("channelid", channelId);
        outState.putInt("position", position);
    }
}
