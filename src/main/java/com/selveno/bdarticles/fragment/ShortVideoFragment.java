/*
 * Shows short-video articles for one channel in a two-column staggered grid that supports
 * pull-to-refresh and load-more. The channel id comes from a saved bundle or from the ids key of a
 * JSON config string, and onSaveInstanceState stores it again. initData resets the page, calls
 * initViews to build the adapter, the scroll tracking and an ArticleListLoader, then requests the
 * first page. loadData depends on that order because it uses the loader. A one-thread scheduler
 * and a scroll listener together report to listener whether the grid is moving. Approve, collect
 * and comment events from EventBus are forwarded to the adapter.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.article.ArticleListLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import event.ApproveEvent;
import event.CollectEvent;
import event.CommentSuccessEvent;

import app.toast.ToastUtil;

public class ShortVideoFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public RecyclerView videoList;
    public ShortVideoAdapter adapter;
    public StaggeredGridLayoutManager layoutManager;
    public LoadingView loadingView;
    public CustomSmartRefreshLayout refreshLayout;
    /**
     * Backing list passed to ShortVideoAdapter; content changes go through the adapter's
     * setArticles and appendArticles.
     */
    public final ArrayList<Article> articles = new ArrayList<>();
    public int channelId = 0;
    public int page = 1;
    /**
     * Three articles are requested per load.
     */
    public int pageSize = 3;
    public ArticleListLoader loader;

    public ScheduledExecutorService scheduler;
    /**
     * Written on each scroll on the main thread and read by the scheduler's thread to measure idle
     * time.
     */
    public long lastScrollTime;
    /**
     * JSON text whose ids value, when present and parseable, sets channelId.
     */
    public String config;
    public int id;

    public static ShortVideoFragment newInstance(Bundle bundle) {
        ShortVideoFragment fragment = new ShortVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void initViews() {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        videoList.setLayoutManager(layoutManager);
        adapter = new ShortVideoAdapter(articles, getActivity());
        videoList.setAdapter(adapter);

        lastScrollTime = System.currentTimeMillis();
        // Shutting down any earlier scheduler keeps repeated calls from leaving more than one idle
        // check running.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        //静止不动1秒检测一次
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler's worker thread, not the main thread. Once more than 2000
                // ms pass without a scroll, every later tick reports not scrolling, so with a
                // 1-second period the report repeats about once a second until the next scroll.
                if (System.currentTimeMillis() - lastScrollTime > 2000L) {
                    if (listener != null) {
                        listener.onScrollChanged(false, ShortVideoFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll resets the idle timer and reports movement, so idle reports stop
                // until more than 2 seconds pass again.
                lastScrollTime = System.currentTimeMillis();
                if (listener != null){
                    listener.onScrollChanged(true, ShortVideoFragment.this);
                }
            }
        });
        loader = new ArticleListLoader(getActivity(), this, new ArticleListLoader.ArticleListCallback() {
            @Override
            public void onError(int code, String errMsg) {
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onComplete() {
                // Ends both the refresh and the load-more indicators, whichever one started the
                // load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loadingView.hide();
            }

            @Override
            public void onSuccess(List<Article> articleList, boolean isRefresh) {
                // A null result is treated as an empty page.
                if (articleList == null) articleList = new ArrayList<>();
                // Replace or append is chosen from page rather than isRefresh: while page is 1 the
                // result replaces the grid, and after that it is appended.
                if (page == 1) {
                    adapter.setArticles(articleList);
                } else {
                    adapter.appendArticles(articleList);
                }
                // An empty page leaves page unchanged, so the next load-more repeats the same
                // request.
                if (articleList.size() > 0) page++;
            }
        });
    }

    public final void loadData(boolean isRefresh) {
        if (isRefresh) {
            this.page = 1;
        }
        // The loader reports back through the callback set in initViews, and that callback
        // advances page.
        loader.loadPage(this.page, this.pageSize, this.channelId);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doApproveSuccessEvent(ApproveEvent event) {
        if (adapter != null)
            adapter.onApproveChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCollectSuccessEvent(CollectEvent event) {
        if (adapter != null)
            adapter.onCollectChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(CommentSuccessEvent event) {
        if (adapter != null)
            adapter.onCommentPosted(event);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_short_video;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        // Restores the values written by onSaveInstanceState; on a fresh start the fields keep
        // their defaults, with channelId at 0.
        if (savedInstanceState != null) {
            this.config = savedInstanceState.getString("config");
            this.id = savedInstanceState.getInt("id");
            this.channelId = savedInstanceState.getInt("channelid");
        }
        // A config carrying ids overrides the restored channelId; for example, config {"ids":7}
        // sets channelId to 7. On a parse error the stack trace is printed and the previous
        // channelId stays.
        if (config != null) {
            try {
                JSONObject json = new JSONObject(config);
                channelId = json.getInt("ids");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Guarded so that a repeated call does not register this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the restore done in initArguments, using the same keys.
        if (savedInstanceState != null) {
            this.config = savedInstanceState.getString("config");
            this.id = savedInstanceState.getInt("id");
            this.channelId = savedInstanceState.getInt("channelid");
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the scheduler ends the idle checks, so they no longer report this fragment
        // after it is destroyed.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate and initArguments.
        outState.putString("config", this.config);
        outState.putInt("id", this.id);
        outState.putInt("channelid", this.channelId);
    }

    @Override
    public void initData() {
        // Resetting page to 1 makes the first load replace the grid through the page == 1 branch.
        this.page = 1;
        this.initViews();
        this.loadData(false);
    }

    @Override
    public void initView(View view) {
        this.videoList = view.findViewById(R.id.videolist);
        this.refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        this.loadingView = view.findViewById(R.id.loading);
    }

    @Override
    public void onPageResume() {

    }
}
