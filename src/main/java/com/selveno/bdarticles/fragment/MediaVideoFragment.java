/*
 * Shows a paged list of video articles for one media id, plays them through a PlayerManager
 * instance keyed by this class's name, and offers a share menu for each item. initData wires up
 * the refresh layout, adapter and player, then requests the first page. Pull-to-refresh and
 * load-more both go through loadArticles, which advances page only when a page comes back
 * non-empty. Full-screen playback hands the current position to ArtPlayerFullActivity and stores
 * the position that activity returns. EventBus events for approvals, collections and comments
 * patch the matching loaded article, and the subscription lasts from initArguments to onDestroy.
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
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import api.MediaApi;
import article.ReadSettings;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import util.ClipboardUtil;
import config.AppConfig;
import event.ApproveEvent;
import event.CollectEvent;
import event.CommentSuccessEvent;
import app.media3.NetworkUtils;
import app.network.RetrofitManager;
import app.player2.ExoVideoPlayer;
import app.setup.ArticleModule;
import app.toast.ToastUtil;
import app.wechat.WxShareHelper;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

public class MediaVideoFragment extends BaseFragment
        implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Key for the PlayerManager instance, also passed to the adapter, the full-screen activity and
     * ExoVideoPlayer so they all address the same player; since it is the class name, every
     * instance of this fragment uses the same key.
     */
    public final String tag = MediaVideoFragment.class.getName();
    public RecyclerView videoList;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    /**
     * Comes from the "mediaId" argument or from saved state, and is the first query parameter of
     * every page request; isArea travels the same way, and when true the share menu leaves out the
     * two WeChat entries.
     */
    public String mediaId;
    public boolean isArea = false;
    public VideoManagerListAdapter2 adapter;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page, so an empty
     * answer leaves it unchanged and the next load-more asks for the same page again.
     */
    public int page = 1;
    /**
     * Backing list handed to the adapter when initData creates it.
     */
    public final ArrayList<Article> articles = new ArrayList<>();
    /**
     * summary, coverUrl, title and shareUrl are filled by showShareMenu for the item it was opened
     * on and read later by the popup's click listener.
     */
    public String summary;
    public String coverUrl;
    public SharePopupWindow sharePopup;
    public WxShareHelper shareHelper;
    public String title;
    public String shareUrl;

    public MediaVideoFragment() {

    }

    /**
     * Requests one page of 10 articles for mediaId on an IO thread and handles the answer on the
     * main thread; the subscription is disposed with this fragment's lifecycle. With clearPrevious
     * true the page replaces the adapter's list, otherwise it is appended. The caller sets page
     * beforehand, as onRefresh does by resetting it to 1.
     */
    public final void loadArticles(boolean clearPrevious) {
        RetrofitManager.getInstance(activity).getRetrofit()
                .create(MediaApi.class)
                .getArticlesByMedia(mediaId, 2, page, 10, isArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<PageItem<Article>>>(activity) {
                    @Override
                    public void onFinished() {
                        // Load-more starts disabled in initData, so it only becomes available once
                        // the first request has ended; the loading view then fades out over 500 ms
                        // and is removed from layout when the fade ends.
                        refreshLayout.setEnableLoadMore(true);
                        loadingView.animate()
                                .alpha(0f)
                                .setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        loadingView.setVisibility(View.GONE);
                                    }
                                });
                    }

                    @Override
                    public void onConnectError() {
                        super.onConnectError();

                        // Either a refresh or a load-more may have started this request, so both
                        // are ended and marked as failed.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);

                    }

                    @Override
                    public void onParseError() {
                        super.onParseError();

                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onSuccess(Result<PageItem<Article>> result) {
                        // The indicators end before the code check, so a non-200 answer still
                        // stops the spinner but leaves the list and page untouched.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (result.getCode() != 200) {
                             return;
                        }
                        List<Article> items = result.getData().getRecords();
                        // Example: page 3 returns 4 items, so page becomes 4; if it returns none,
                        // page stays 3.
                        if (items.size() > 0) {
                            page++;
                        }
                        if (clearPrevious) {
                            adapter.setArticles(items);
                        } else {
                            adapter.appendArticles(items);
                        }
                    }

                });
    }

    // Reload from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // page must be reset before the call because loadArticles reads it when it builds the
        // request.
        page = 1;
        loadArticles(true);
    }

    // Load the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        loadArticles(false);
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_video;
    }

    @Override
    public void initArguments(Bundle args) {
        if (args != null) {
            mediaId = args.getString("mediaId");
            isArea = args.getBoolean("isArea", false);
        }

        // The guard keeps a repeated call from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the two values written in onSaveInstanceState, so a recreated fragment asks for
        // the same media.
        if (savedInstanceState != null) {
            this.mediaId = savedInstanceState.getString("mediaId");
            this.isArea = savedInstanceState.getBoolean("isArea", false);
        }
    }
    @Override
    public void onDestroy() {
        // Releases the player that initData registered under tag; onPause and onDetach only pause
        // it.
        PlayerManager.release(tag, activity);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        PlayerManager.getInstance(tag).pause();
        super.onDetach();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(tag).pause();
        super.onPause();
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mediaId", this.mediaId);
        outState.putBoolean("isArea", this.isArea);
    }

    @Override
    public void initData() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Kept off until onFinished turns it on, so load-more cannot start while the first page is
        // still loading.
        refreshLayout.setEnableLoadMore(false);

        videoList.setLayoutManager(new LinearLayoutManager(activity));
        // The two ReadSettings flags are read once here as plain booleans, so later changes to
        // them reach only a newly built adapter.
        adapter = new VideoManagerListAdapter2(articles, activity, ReadSettings.isVideoRead(activity), ReadSettings.isVideoTimeLong(activity), tag);
        videoList.setAdapter(adapter);
        adapter.setListener(new VideoManagerListAdapter2.OnArticleActionListener() {
            @Override
            public void onFullScreen(int position) {

                PlayerManager.PlayerState state = PlayerManager.getInstance(tag).getState();

                // Full screen opens only when the shared player is playing or paused and position
                // is non-negative; in any other state the tap does nothing.
                if ((state == PlayerManager.PlayerState.PLAYING || state == PlayerManager.PlayerState.PAUSED) && position >= 0) {
                        // 暂停上个视频
                        PlayerManager.getInstance(tag).pause();

                        // 保存进度
                        long videoCurrentTime = PlayerManager.getInstance(tag).getPosition();
                        // The current position is saved in the adapter under the video URL and
                        // also sent as "playtime"; a null urlType is sent as 0.
                        Intent intent = new Intent(activity, ArtPlayerFullActivity.class);
                        intent.putExtra("url", adapter.getArticle(position).getUrl());
                        intent.putExtra("TAG", tag);
                        Article article = adapter.getArticle(position);
                        adapter.saveProgress(article.getUrl(), videoCurrentTime);
                        Integer urlType = article.getUrlType();
                        intent.putExtra("urlType", (urlType == null) ? 0 : urlType);
                        intent.putExtra("playtime", videoCurrentTime);
                        intent.putExtra("position", position);
                        launchActivityForResult(intent, new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                // On return the screen is forced back to portrait, then the
                                // position reported back is stored for its URL and that row is
                                // redrawn; the "position" extra defaults to -1 when absent.
                                NetworkUtils.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                long videoCurrentTime = result.getData().getLongExtra("playtime", 0);
                                int playPosition = result.getData().getIntExtra("position", -1);
                                String url = result.getData().getStringExtra("url");
                                adapter.saveProgress(url, videoCurrentTime);
                                adapter.notifyItemChanged(playPosition);

                            }
                        });
                    }
            }

            @Override
            public void onClick(int position) {
                showShareMenu(position);
            }

        });
        // The player is registered after the adapter exists, and loadArticles runs last, so the
        // first page arrives with the listeners and player already in place.
        PlayerManager.getInstance(tag).setPlayer(new ExoVideoPlayer(activity, tag));

        shareHelper = new WxShareHelper(activity,
                ArticleModule.getInstance().getLogo());

        loadArticles(false);

    }

    @Override
    public void initView(View parent) {
        videoList = parent.findViewById(R.id.videolist);
        refreshLayout = parent.findViewById(R.id.swipe_refresh_layout);
        loadingView = parent.findViewById(R.id.loading);
    }

    /**
     * Builds the share menu for one row: it derives the share link, title, shortened summary and
     * first cover, then shows a popup at the bottom of the window while the window is dimmed.
     */
    public final void showShareMenu(int position) {
        Article item = adapter.getArticle(position);
        int collectImg;
        if (item.isCollected()) {
            collectImg = R.mipmap.share_icon_collect_sel;
        } else {
            collectImg = R.mipmap.share_icon_collect_nor;
        }
        // Items whose URL is an iframe snippet share one page on the configured host and all other
        // items share another; both links carry the article id and divcol.
        if (item.getUrl().startsWith("<iframe")) {
            shareUrl = "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_pl.html?id=" + item.getId() + "&divcol="+ item.getDivcol();
        }else {
            shareUrl = "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/plwfx_yhf.html?id=" + item.getId()+ "&divcol="+ item.getDivcol();
        }
        summary = item.getSummary();
        title = item.getTitle();
        // Summaries longer than 21 characters are cut to their first 20 plus an ellipsis: a
        // 25-character summary becomes 20 characters and "…", while one of exactly 21 characters
        // is kept whole.
        if (summary != null && summary.length() > 21) {
            summary = summary.substring(0, 20) + "…";
        }

        coverUrl = null;
        if (item.getCovers() != null) {
            // covers is a comma-separated list and only its first entry is used; for example
            // "a.jpg,b.jpg" gives "a.jpg".
            coverUrl = item.getCovers().split(",")[0];
        }

        List<ShareItem> items = new ArrayList<>();
        // The two WeChat entries appear only outside area mode and when an app id is configured,
        // while collect and copy are always offered; the third ShareItem argument is the id
        // handled by the switch below.
        if (!isArea && !TextUtils.isEmpty(AppConfig.getConfig(activity).getWechatAppId())) {
            items.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            items.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
        }
        items.add(new ShareItem(collectImg, "收藏", 3));
        items.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole window behind the popup; the dismiss listener sets alpha back to 1.
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
        sharePopup = new SharePopupWindow(activity, items);

        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ShareItemListener() {
            @Override
            public void onClick(int id) {
                // Id 1 passes 0 and id 2 passes 1 as shareWebpage's second argument; id 3 toggles
                // collection through the adapter, and id 5 copies shareUrl and shows a toast only
                // when the copy succeeds. Every id, known or not, ends by dismissing the popup.
                switch (id) {
                    case 1:
                        shareHelper.shareWebpage(activity, 0, title, shareUrl, summary, coverUrl);
                        break;
                    case 2:
                        shareHelper.shareWebpage(activity, 1, title, shareUrl, summary, coverUrl);
                        break;
                    case 3:
                        adapter.onCollectClicked(position);
                        break;
                    case 5:
                        if (ClipboardUtil.copyToClipboard(shareUrl, activity)) {
                            ToastUtil.showToast("复制成功");
                        }
                        break;
                    default:
                        break;
                }
                sharePopup.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doApproveSuccessEvent(ApproveEvent event) {
        if (adapter != null) {
            // Only rows that have a bound holder of the adapter's type are updated; an article
            // missing from the list, or whose row has no holder, is skipped.
            int i = adapter.indexOfArticle(event.getArticleId());
            if (i < 0) return;
            RecyclerView.ViewHolder holder = videoList.findViewHolderForAdapterPosition(i);
            if (holder instanceof VideoManagerListAdapter2.ViewHolder) {
                adapter.updateApproveState((VideoManagerListAdapter2.ViewHolder) holder, event, i);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCollectSuccessEvent(CollectEvent event) {
        if (adapter != null) {
            // Sets the flag on every loaded article with that id without redrawing; showShareMenu
            // reads the flag, so the next menu shows the matching collect icon.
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
            // Returns early when the article is not in the loaded list; otherwise the adapter gets
            // the holder found for that position together with its index.
            int i = adapter.indexOfArticle(event.getArticleId());
            if (i < 0) return;
            RecyclerView.ViewHolder holder = videoList.findViewHolderForAdapterPosition(i);
            adapter.incrementCommentCount((VideoManagerListAdapter2.ViewHolder)holder, i);
        }
    }
}
