/*
 * Shows a paged list of articles for one channel, with pull-to-refresh and load-more both going
 * through requestPage, which asks the loader for the current page with a page size of 5. The
 * channel id comes from the "channelid" argument or saved state, and an "ids" value in a "config"
 * JSON string overrides it. Loader callbacks drive the list: onSuccess replaces or appends items
 * and advances the page, and onComplete stops the indicators, toggles the empty view and fades out
 * the loading view. A one-thread scheduler and a scroll listener report scrolling and idle states
 * to the inherited listener, and read-count events from EventBus are passed to the adapter.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.toast.ToastUtil;

import article.ReadSettings;

import app.article.ArticleListLoader;

import data.holder.StringHolder;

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

public class ArticleFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener  {
    private RecyclerView recyclerView;
    private CustomSmartRefreshLayout refreshLayout;
    private ArticleAdapter articleAdapter;
    private ArticleListLoader loader;
    private ImageView noDataView;

    /**
     * Stays 0 when neither the arguments nor the config supply a channel.
     */
    private int channelId = 0;//频道ID
    /**
     * The next page to request, counted from 1; it is reset to 1 by initData and onRefresh and
     * advanced only in onSuccess.
     */
    private int page = 1;//第几页
    /**
     * This list is given to the adapter at construction; later results reach the adapter through
     * setArticles or appendArticles.
     */
    private final List<Article> articles = new ArrayList<>();
    private String config;
    private LoadingView loadingView;
    /**
     * Volatile because the scroll listener writes it on the main thread while the scheduler task
     * reads it on its own thread.
     */
    private volatile long lastScrollTime;
    /**
     * Rebuilt by each setupList call and shut down in onDestroy.
     */
    private ScheduledExecutorService exec;

    public static ArticleFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        // The key matches the one initArguments and onSaveInstanceState use.
        bundle.putInt("channelid", id);
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The bundle may carry "channelid", "config" or both; initArguments lets "config" win.
     */
    public static ArticleFragment newInstance(Bundle bundle) {
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupList() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(manager);

        // The single read setting is passed for both of the adapter's boolean flags.
        boolean artRead = ReadSettings.isArtRead(this.activity);
        articleAdapter = new ArticleAdapter(articles, activity,artRead,artRead );
        recyclerView.setAdapter(articleAdapter);

        DividerLine line = new DividerLine(activity, 12);
        recyclerView.addItemDecoration(line);
        this.lastScrollTime = System.currentTimeMillis();
        // Ticks every second and reports onScrollChanged(false) once no scroll has happened for more than
        // 2000 ms. For example, last scroll at 10.0 s and a tick at 12.5 s gives 2500 > 2000.
        if (exec != null) {
            // Stops a scheduler left by an earlier setupList call so only one idle-check task
            // keeps ticking.
            exec.shutdownNow();
        }
        exec = Executors.newScheduledThreadPool(1);
        exec.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // This check and the idle callback run on the executor's thread, not on the main
                // thread.
                if (System.currentTimeMillis() - lastScrollTime > 2000) {
                    if (listener != null) {
                        listener.onScrollChanged(false, ArticleFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event restarts the idle timer and reports scrolling right away.
                lastScrollTime = System.currentTimeMillis();
                if (listener!= null) {
                    listener.onScrollChanged(true, ArticleFragment.this);
                }
            }
        });
        loader = new ArticleListLoader(activity, this, new ArticleListLoader.ArticleListCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onComplete() {
                // Runs after both success and error, so the empty view reflects whatever the
                // adapter holds once a load ends.
                noDataView.setVisibility(articleAdapter.getItemCount() == 0? View.VISIBLE:View.GONE);
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // The loading view fades over 500 ms and is then set GONE so it no longer takes up
                // layout space.
                loadingView.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onSuccess(List<Article> articleList, boolean hasReadStatus) {
                // A null result changes neither the list nor the page counter.
                if (articleList == null) {
                    return;
                }
                // The loader decides by hasReadStatus whether the result replaces the whole list
                // or extends it.
                if (hasReadStatus) {
                    articleAdapter.setArticles(articleList);
                }else {
                    articleAdapter.appendArticles(articleList);
                }

                // An empty page leaves the counter as it is, so the next load-more asks for the
                // same page again; for example, page 3 returning no items keeps page at 3.
                if (articleList.size() > 0) {
                    page++;
                }
            }
        });
    }


    private void requestPage() {
        // With no activity attached, the request is skipped and no callback follows.
        if (activity == null) {
            return;
        }
        loader.loadPage(page, 5, channelId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    public void initArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            config = arguments.getString("config");
            channelId = arguments.getInt("channelid");
        }
        if (config != null) {
            try {
                JSONObject json = new JSONObject(config);
                // Overrides the channel id from the arguments; for example, channelid 7 with
                // config {"ids":12} yields 12. Invalid JSON or a missing "ids" throws
                // JSONException, which is printed, and the earlier id is kept.
                channelId = json.getInt("ids");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // EventBus rejects registering the same subscriber twice, so the check keeps repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the values written by onSaveInstanceState.
            config = savedInstanceState.getString("config");
            channelId = savedInstanceState.getInt("channelid");
        }
    }

    @Override
    public void onDestroy() {
        if (exec != null) {
            // Stops the idle-check task so it no longer calls the listener after the fragment is
            // destroyed.
            exec.shutdownNow();
            exec = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(StringHolder holder) {
        if (articleAdapter != null) {
            articleAdapter.updateReadNum(holder);
        }

    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("channelid", this.channelId);
        outState.putString("config", this.config);
    }

    @Override
    public void initData() {
        //开始读取某一频道的文章
        page = 1;
        // Needs the views found in initView, and it sets up the loader before the first request
        // uses it.
        setupList();
        //首次刷新
        requestPage();
    }

    @Override
    public void initView(View view) {
        // These views must be found before initData runs, because setupList and the callbacks use
        // them.
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.artlist);
        loadingView = view.findViewById(R.id.loading);
        noDataView = view.findViewById(R.id.no_data);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the current page without resetting it, continuing where the last non-empty
        // result left off.
        requestPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The request restarts at page 1, but onSuccess still chooses between replacing and
        // appending from hasReadStatus, not from the page number.
        page = 1;
        requestPage();
    }

}
