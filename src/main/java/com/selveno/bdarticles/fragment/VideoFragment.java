/*
 * Shows a paged, pull-to-refresh list of videos for one channel and plays them inline through a
 * PlayerManager instance keyed by playerTag. initArguments settles channelId and registers for
 * EventBus events. initData then attaches an ExoVideoPlayer, builds the adapter and the
 * ArticleListLoader, requests the first page of 5 items and starts scroll tracking. Loader
 * callbacks replace or append rows and advance page, and approve, collect and comment events patch
 * rows in place. Playback is paused on pause, stop, detach and hide, and released on destroy, so
 * the player follows the fragment lifecycle.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArtPlayerFullActivity;
import com.selveno.bdarticles.adapter.VideoManagerListAdapter2;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.media3.NetworkUtils;
import app.player2.ExoVideoPlayer;
import app.report.ReportSubmitter;
import app.setup.ArticleModule;
import app.toast.ToastUtil;
import app.wechat.WxShareHelper;
import app.article.ArticleListLoader;
import article.ReadSettings;
import util.ClipboardUtil;
import event.ApproveEvent;
import event.CollectEvent;
import event.CommentSuccessEvent;
import callback.CertCallback;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class VideoFragment extends CheckLoginFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Base tag; initArguments appends channelId, so each channel's fragment gets its own
     * PlayerManager instance, e.g. channel 7 gives the class name followed by 7.
     */
    public String playerTag = VideoFragment.class.getName();
    public LinearLayoutManager layoutManager;
    public VideoManagerListAdapter2 adapter;
    public ArticleListLoader articlePresenter;
    public WxShareHelper shareHelper;

    /**
     * Set by onScrolled on the main thread and compared against by the scheduled check on the
     * executor thread.
     */
    public long lastScrollTime;
    public SharePopupWindow sharePopup;
    public String title;
    public String summary;
    /**
     * Values from the most recently opened share popup, read later by that popup's item click
     * handler.
     */
    public String shareUrl, coverUrl;
    /**
     * Backing list handed to the adapter in initAdapter.
     */
    public final ArrayList<Article> articles = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Next page number to request; starts at 1 and grows only when a load returns at least one
     * article.
     */
    public int page = 1;
    public int channelId = 0;
    public ReportView reportView;
    public   ReportSubmitter reportSender;
    public LoadingView loadingView;
    public CustomSmartRefreshLayout refreshLayout;
    public String config;
    public int itemId;
    /**
     * Single-thread scheduler created by initScrollListeners and shut down in onDestroy.
     */
    private ScheduledExecutorService scrollScheduler;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doApproveSuccessEvent(ApproveEvent event) {
        if (adapter != null) {
            int position = adapter.indexOfArticle(event.getArticleId());
            if (position < 0) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof VideoManagerListAdapter2.ViewHolder) {
                adapter.updateApproveState((VideoManagerListAdapter2.ViewHolder) holder, event, position);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCollectSuccessEvent(CollectEvent event) {
        if (adapter != null) {
            for (Article article : adapter.getArticles()) {
                if (article.getId().equals(event.getArticleId())) {
                    article.setCollected(!event.isCancelled());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(CommentSuccessEvent event) {
        if (adapter != null) {
            int position = adapter.indexOfArticle(event.getArticleId());
            if (position < 0) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            adapter.incrementCommentCount((VideoManagerListAdapter2.ViewHolder) holder, position);
        }
    }

    public static VideoFragment newInstance(Bundle bundle) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            config = arguments.getString("config");
            itemId = arguments.getInt("id");
            channelId = arguments.getInt("channelid");
        }
        if (config != null) {
            try {
                JSONObject obj = new JSONObject(config);
                channelId = obj.getInt("ids");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Appended after channelId is final, so the tag matches the channel actually loaded.
        playerTag += channelId;
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public  void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores the three values that onSaveInstanceState writes under the same keys.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            config = savedInstanceState.getString("config");
            itemId = savedInstanceState.getInt("id");
            channelId = savedInstanceState.getInt("channelid");
        }
    }

    @Override
    public  void onDestroy() {
        if (scrollScheduler != null) {
            scrollScheduler.shutdownNow();
            scrollScheduler = null;
        }
        PlayerManager.release(playerTag, activity);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public  void onDetach() {
        PlayerManager.getInstance(playerTag).pause();
        super.onDetach();
    }

    @Override
    public  void onPause() {
        PlayerManager.getInstance(playerTag).pause();
        super.onPause();
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public  void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("config", config);
        savedInstanceState.putInt("id", itemId);
        savedInstanceState.putInt("channelid", channelId);
    }

    @Override
    public  void onStop() {
        PlayerManager.getInstance(playerTag).pause();
        super.onStop();
    }

    @Override
    public void initData() {
        page = 1;
        // Clears any orientation listener left on this tag's player before a fresh ExoVideoPlayer
        // is attached.
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(null);
        PlayerManager.getInstance(playerTag).attach(new ExoVideoPlayer(activity, playerTag));
        initAdapter();

        articlePresenter.loadPage(page, 5, channelId);
        initScrollListeners();
    }

    public final void initAdapter() {
        layoutManager = new LinearLayoutManager(activity);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same tag, so its rows drive the same player instance that this
        // fragment pauses and releases.
        adapter = new VideoManagerListAdapter2(articles, activity, ReadSettings.isVideoRead(activity),
                ReadSettings.isVideoTimeLong(activity), playerTag);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new VideoManagerListAdapter2.OnArticleActionListener() {
            @Override
            public void onFullScreen(int position) {
                //全屏播放
                PlayerManager.PlayerState state = PlayerManager.getInstance(playerTag).getState();
                // Fullscreen opens only while a video is playing or paused. The inline player is
                // paused and its position saved, so returning resumes from that point.
                if (state == PlayerManager.PlayerState.PLAYING || state == PlayerManager.PlayerState.PAUSED) {
                    if(position<0){
                        return;
                    }
                    PlayerManager.getInstance(playerTag).pause();
                    long playtime = PlayerManager.getInstance(playerTag).getPosition();
                    Intent intent = new Intent(activity, ArtPlayerFullActivity.class);
                    intent.putExtra("url", adapter.getArticle(position).getUrl());
                    intent.putExtra("TAG", playerTag);
                    Article article = adapter.getArticle(position);
                    adapter.saveProgress(article.getUrl(), playtime);
                    Integer urlType = article.getUrlType();
                    // A missing urlType is sent as 0 so the extra is always a plain int.
                    intent.putExtra("urlType", urlType==null?0:urlType);
                    intent.putExtra("playtime", playtime);
                    intent.putExtra("position", position);
                    launchActivityForResult(intent, new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Forces portrait again, then stores the playtime returned by the
                            // fullscreen screen for the returned url and rebinds the returned
                            // position so the row picks it up.
                            NetworkUtils.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Intent data = result.getData();
                            long playtime = data.getLongExtra("playtime", 0);
                            int position = data.getIntExtra("position", -1);
                            String url = data.getStringExtra("url");
                            adapter.saveProgress(url, playtime);
                            adapter.notifyItemChanged(position);
                        }
                    });
                }
            }

            @Override
            public void onClick(int position) {
                showSharePopup(position);
            }
        });
        shareHelper = new WxShareHelper(activity, ArticleModule.getInstance().getLogo());
        articlePresenter = new ArticleListLoader(activity, this, new ArticleListLoader.ArticleListCallback() {
            @Override
            public void onError(int error, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onComplete() {
                // Both indicators are finished, whichever one started the request; the loading
                // overlay fades over 500 ms and is then removed from layout.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loadingView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onSuccess(List<Article> result, boolean isRefreshed) {
                // A refresh result replaces the rows and a load-more result is appended. page
                // advances only on a non-empty result: page 1 returning 5 items makes page 2, and
                // an empty load-more leaves it at 2, so the next load-more asks for page 2 again.
                if (isRefreshed) {
                    adapter.setArticles(result);
                } else {
                    adapter.appendArticles(result);
                }
                if (result.size() > 0) {
                    page++;
                }
            }
        });
    }

    public final void initScrollListeners() {
        lastScrollTime = System.currentTimeMillis();
        // Checks once a second, starting after one second. Once more than 2000 ms pass without a
        // scroll, listener is told scrolling has stopped. This runs on the executor's thread, not
        // the main thread.
        if (scrollScheduler != null) {
            // A previous scheduler is stopped first so repeated calls never leave two checks
            // running.
            scrollScheduler.shutdownNow();
        }
        scrollScheduler = Executors.newScheduledThreadPool(1);
        scrollScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastScrollTime > 2000) {
                    if (listener != null) {
                        listener.onScrollChanged(false, VideoFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // -1 means nothing is playing, so there is nothing to stop.
                int playIndex = adapter.getPlayingPosition();
                if(playIndex<0){
                    return;
                }
                Article article = adapter.getArticle(playIndex);
                //播放项滑出屏幕时暂停
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // If the playing row has left the visible range it is paused, its progress saved
                // and the playing position cleared, then it is rebound to show the idle state;
                // e.g. playing row 4 with rows 6 to 9 visible gives 4 < 6 and stops it.
                if (playIndex > layoutManager.findLastVisibleItemPosition() || playIndex < firstVisiblePosition) {
                    PlayerManager.getInstance(playerTag).pause();
                    adapter.saveProgress(article.getUrl(), PlayerManager.getInstance(playerTag).getPosition());
                    adapter.updatePlayingPosition(-1);
                    adapter.notifyItemChanged(playIndex);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll movement restarts the 2000 ms quiet window and reports scrolling as
                // active to the inherited listener, if one is set.
                lastScrollTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onScrollChanged(true, VideoFragment.this);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.videolist);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        loadingView = view.findViewById(R.id.loading);
    }

    public final void showSharePopup(int position) {
        // The collect icon reflects the article's current collected flag.
        Article article = adapter.getArticle(position);
        boolean isCollected = article.isCollected();
        int collectIcon = R.mipmap.share_icon_collect_nor;
        if (isCollected) {
            collectIcon = R.mipmap.share_icon_collect_sel;
        }
        // Urls starting with an iframe tag get a different share page; both forms carry the
        // article id and divcol on the CloudConfig host.
        if(article.getUrl().startsWith("<iframe")){
            shareUrl = "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_pl.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        }else{
            shareUrl = "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/plwfx_yhf.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        }

        summary = article.getSummary();
        title = article.getTitle();
        // Only summaries longer than 21 characters are cut, to the first 20 plus an ellipsis; e.g.
        // 30 characters give 20 plus "…", while exactly 21 stay whole.
        if (summary != null && summary.length() > 21) {
            summary = summary.substring(0, 20) + "…";
        }
        // Only the first entry of the comma-separated covers is used; when covers is null,
        // coverUrl keeps the previous popup's value.
        if (article.getCovers() != null) {
            coverUrl = article.getCovers().split(",")[0];
        }
        List<ShareItem> load = new ArrayList<>();
        // The WeChat and Moments items only appear when a WeChat app id is set.
        boolean messageEnable = !TextUtils.isEmpty(AppConfig.get(activity).getWxAppId());
        if (messageEnable) {
            // Item codes are 2 for Moments, 1 for WeChat, 3 collect, 5 copy and 9 report; they are
            // matched in the click switch below.
            load.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            load.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
        }
        load.add(new ShareItem(collectIcon, "收藏", 3));
        load.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));
        load.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));

        // 设置背景透明
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the activity window while the popup is open; the dismiss listener sets alpha back
        // to 1.
        params.alpha = 0.6f;
        activity.getWindow().setAttributes(params);
        sharePopup = new SharePopupWindow(activity, load);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 当popupwindow消失时，改回背景颜色
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int code) {
                // The second shareWebpage argument is 0 for the WeChat chat item and 1 for the
                // Moments item. Every click, handled or not, dismisses the popup afterwards.
                switch (code) {
                    case 1:
                        //微信
                        shareHelper.shareWebpage(activity, 0, title, shareUrl, summary, coverUrl);
                        break;
                    case 2:
                        //朋友圈
                        shareHelper.shareWebpage(activity, 1, title, shareUrl, summary, coverUrl);
                        break;
                    case 3:
                        //收藏
                        adapter.onCollectClicked(position);
                        break;
                    case 5:
                        //复制
                        if (ClipboardUtil.copyText(shareUrl, activity)) {
                            ToastUtil.showToast("复制成功");
                        }
                        break;
                    case 9:
                        //举报
                        showReportDialog(article.getId(), article.getDivcol());
                        break;
                }
                sharePopup.dismiss();
            }
        });
    }

    public final void showReportDialog(String id, String divcol) {
        // One ReportView is created lazily and reused for every report.
        if (reportView == null) {
            reportView = new ReportView(activity);
        }
        // 每次打开都绑定当前文章
        reportView.setTypeListener(new ReportView.TypeSelectListener() {
            @Override
            public void onTypeSelected(ReportType type) {
                sendReport(type, id, divcol);
                reportView.hide();
            }
        });
        reportView.show();
    }

    public final void sendReport(ReportType type, String id, String divcol) {
        // Classify is 1, the type is a fixed string and del is 0. Category code and text come from
        // the chosen ReportType, and the article id and divcol identify the target.
        SendReportParam param = new SendReportParam();
        param.setClassify(1);
        param.setType("1663225440690");
        param.setCategory(type.getCode());
        param.setCategoryText(type.getName());
        param.setTableId(id);
        param.setDivcol(divcol);
        param.setDel(0);
        // The submitter and its toast callbacks are created once and reused for later reports.
        if (reportSender == null) {
            reportSender = new ReportSubmitter(activity, new CertCallback() {
                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.showToast("举报成功");
                }

                @Override
                public void onComplete() {

                }
            });
        }
        reportSender.submitReport(param);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets page before asking for page 1, so the page counter follows the refreshed list.
        page = 1;
        articlePresenter.loadPage(1, 5, channelId);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the current page, which onSuccess has already advanced past the last non-empty
        // page.
        articlePresenter.loadPage(page, 5, channelId);
    }

    //选中或不选中处理
    @Override
    public void setUserVisible(boolean visible) {
        // Hiding pauses playback, but becoming visible does not resume it.
        if (!visible) {
            PlayerManager.getInstance(playerTag).pause();
        }
    }

    @Override
    public void markActive() {
        super.markActive();
        // Each activation requests the current page again through the loader.
        articlePresenter.loadPage(page, 5, channelId);
    }
}
