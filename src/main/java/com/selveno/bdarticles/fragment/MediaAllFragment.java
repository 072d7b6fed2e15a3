/*
 * Shows one category as a vertical list that mixes articles and element blocks, fetched by cursor
 * through MediaApi.getMediaList, with pull-to-refresh and load-more. loadArticles turns off both
 * gestures while a request is in flight, and onFinished turns them back on and fades out the
 * loading view. Each raw item in a response is turned into an Article or an ElementWithView by
 * round-tripping it through Gson, and each Article moves the cursor forward. A once-a-second task
 * and the list's scroll callback report idle or scrolling to the inherited listener. Follow and
 * subscribe events from EventBus are passed on to the adapter.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import article.ReadSettings;
import app.network.RetrofitManager;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleElementAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import data.holder.StringDurationPair;
import data.holder.StringLongPair;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import api.MediaApi;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MediaAllFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public int categoryId;

    public ArticleElementAdapter adapter;
    public LinearLayoutManager layoutManager;

    public CustomSmartRefreshLayout refreshLayout;

    public RecyclerView recyclerView;

    public LoadingView loadingView;

    /**
     * The bundle's "id" becomes categoryId in initArguments.
     */
    public static MediaAllFragment newInstance(Bundle arguments) {
        MediaAllFragment fragment = new MediaAllFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            categoryId = arguments.getInt("id");
        }

        // Registers before the views and adapter exist, so the subscribers below check the adapter
        // for null.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The read setting is captured once here and passed to the adapter in initViews.
        artRead = ReadSettings.isArtRead(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters and stops the idle-check scheduler before super.onDestroy, so neither
        // reaches the fragment after it is torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", categoryId);
    }

    @Override
    public void initData() {
        initViews();
    }

    public final void initViews() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until the first response arrives, when onFinished turns it on.
        refreshLayout.setEnableLoadMore(false);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleElementAdapter(activity, artRead, true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity, 12));

        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        // 记录最后滚动时间
        lastScrollTime = System.currentTimeMillis();
        // Any earlier scheduler is shut down so only one idle-check task runs.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread every second. Once more than 2000 ms have passed
                // since the last scroll, it reports idle on every tick until the next scroll.
                if (System.currentTimeMillis() - lastScrollTime > 2000) {
                    if (listener != null) {
                        listener.onScrollChanged(false, MediaAllFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        // 监听 RecyclerView 滚动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScrollTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onScrollChanged(true, MediaAllFragment.this);
                }
            }
        });
        // The first load passes refresh=false, so the items are appended and the load-more footer
        // is finished rather than the refresh header.
        loadArticles(false);
    }

    public boolean artRead = false;

    /**
     * Ordertime of the last article received. A refresh resets it to -1 to start from the top.
     */
    public long cursor = -1;

    /**
     * Passed to the API with each request. A refresh sets it to true, and any non-empty page sets
     * it to false.
     */
    public boolean moreAvailable = true;

    /**
     * 已加载数据中最大的排序时间
     */
    public long maxOrderTime = -1;

    public final void loadArticles(boolean refresh) {
        refreshLayout.setEnableLoadMore(false);
        // Both gestures stay off until onFinished, so a refresh and a load-more cannot overlap or
        // start twice.
        refreshLayout.setEnableRefresh(false);
        // Only a refresh rewinds the cursor. A load-more continues from the cursor left by the
        // previous page.
        if (refresh) {
            cursor = -1;
            moreAvailable = true;
        }
        // The network call runs on the IO scheduler and delivers on the main thread. AutoDispose
        // ties the subscription to this fragment's lifecycle, so results are not delivered after
        // the matching end event.
        RetrofitManager.getInstance(activity)
                .getRetrofit()
                .create(MediaApi.class)
                .getMediaList(cursor, 10, categoryId, moreAvailable, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<List<Object>>>(activity) {
                    @Override
                    public void onFinished() {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setEnableRefresh(true);

                        // Fades the loading view over 500 ms and then removes it from layout. This
                        // runs after every request, so on later loads it only re-applies the
                        // hidden state.
                        loadingView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        // Both finish calls are made because this observer does not know whether a
                        // refresh or a load-more started the request.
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
                    public void onSuccess(Result<List<Object>> listResult) {
                        // A non-200 code ends the refresh or load-more as failed and returns before
                        // the adapter is touched.
                        if (listResult.getCode().intValue() != 200) {
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            return;
                        }

                        List<Object> list = listResult.getData();
                        // Replace each raw item with its typed form:
                        // 1. if it contains "elementid", replace with ElementWithView
                        // 2. otherwise, replace with Article

                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();


                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                Object old = list.get(i);
                                // Each raw item is serialised back to JSON and parsed again as a
                                // typed object. HTML escaping is turned off, so characters such as
                                // < and & survive the round trip unchanged.
                                String json = gson.toJson(old);
                                // The test is a substring match on the whole serialised item, so
                                // any item whose JSON contains "elementid" anywhere becomes an
                                // element.
                                if (json.contains("elementid")) {
                                    Element element = gson.fromJson(json, Element.class);
                                    list.set(i, new ElementWithView(element));
                                } else {
                                    Article article = gson.fromJson(json, Article.class);
                                    list.set(i, article);
                                    // The cursor ends at the last article's ordertime, while
                                    // maxOrderTime keeps the largest. With ordertimes 500, 480 and
                                    // 470, the cursor becomes 470 and maxOrderTime at least 500. A
                                    // refresh does not reset maxOrderTime.
                                    cursor = article.getOrdertime();
                                    maxOrderTime = article.getOrdertime() > maxOrderTime ? article.getOrdertime() : maxOrderTime;
                                }
                            }

                            // A refresh replaces the adapter's items and a load-more appends them.
                            // An empty page leaves the adapter untouched.
                            if (refresh) {
                                adapter.setItems(list);
                            } else {
                                adapter.addItems(list);
                            }
                            moreAvailable = false;
                        }
                        // The gesture is finished as successful even when the page was empty.
                        if (refresh) {
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                    }
                });
    }

    public ScheduledExecutorService scheduler;
    public long lastScrollTime;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(StringLongPair holde) {
        // Null until initViews creates the adapter, and events can arrive earlier because
        // initArguments registers first.
        if (adapter != null) {
            adapter.postEvent(holde);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(StringDurationPair event) {
        if (adapter != null) {
            adapter.postEvent(event);
        }
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.artlist);
        loadingView = view.findViewById(R.id.loading);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Continues from the current cursor.
        loadArticles(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Rewinds the cursor and replaces the list with the first page.
        loadArticles(true);
    }
}
