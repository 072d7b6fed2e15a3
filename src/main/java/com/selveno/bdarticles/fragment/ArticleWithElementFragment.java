/*
 * Shows a feed of mixed elements, some of them articles, loaded by a cursor instead of page
 * numbers. Each request sends the ordertime of the last article received, together with id, pageId
 * and a first-load flag. Refresh is disabled, and more items are requested on load-more and
 * whenever the scroll state changes while the list is not at its top. A loading flag set in
 * requestArticles and cleared in onComplete keeps at most one request in flight. A scheduler and a
 * scroll listener report scrolling and idle states to the inherited listener, and EventBus events
 * update read counts or are forwarded to the adapter.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.holder.StringDurationPair;
import data.holder.StringFlagPair;
import data.holder.StringHolder;
import data.holder.StringLongPair;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleElementAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.toast.ToastUtil;

import article.ReadSettings;

import app.article.FeedLoader;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class ArticleWithElementFragment extends BaseFragment implements OnLoadMoreListener {
    private LinearLayoutManager layoutManager;
    private ArticleElementAdapter elementAdapter;
    private CustomSmartRefreshLayout refreshLayout;

    /**
     * Set from the "id" and "pageid" arguments or from saved state, and sent with every request.
     */
    private int id;
    private int pageId; //页面ID
    /**
     * Set before each request and cleared only in onComplete, so no new request starts until the
     * loader reports completion.
     */
    private boolean loading = false; // 接口是否正在请求
    /**
     * The -1 value means no cursor yet; after that it holds the ordertime of the last article in
     * the latest non-empty result.
     */
    private long orderTime = -1;
    /**
     * Stays true until a result contains at least one element.
     */
    private boolean firstLoad = true;
    private RecyclerView recyclerView;
    /**
     * Read in initData before setupList passes it to the adapter.
     */
    private boolean artRead = false;
    private ScheduledExecutorService scheduler;
    private FeedLoader loader;
    /**
     * Written by the scroll listener and read by the scheduler task to detect idle periods.
     */
    private long lastScrollTime;

    private void setupList() {
        // Only load-more is offered, because the list grows from the cursor and is never reloaded
        // from the start here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);

        elementAdapter = new ArticleElementAdapter(activity,artRead);
        recyclerView.setAdapter(elementAdapter);
        DividerLine line = new DividerLine(activity, 12);
        recyclerView.addItemDecoration(line);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        loader = new FeedLoader(activity, this, new FeedLoader.FeedCallback() {
            @Override
            public void onError(int code, String msg) {
                elementAdapter.addItems(null);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onComplete() {
                // Clearing the flag lets requestArticles accept the next call.
                loading = false;
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(List<Object> elements, boolean refrash) {
                if (elements.size() > 0) {
                    // Keeps the ordertime of the last article in the result; for example, [article
                    // 500, other element, article 450] leaves orderTime at 450. A result with no
                    // article keeps the old cursor but still clears firstLoad.
                    for (int i = 0; i < elements.size(); i++) {
                        Object ele = elements.get(i);
                        if (ele instanceof Article) {
                            orderTime = ((Article)ele).getOrdertime();
                        }
                    }
                    firstLoad  = false;
                }
                // Items are handed to the adapter even when the result is empty.
                elementAdapter.addItems(elements);
            }
        });

        setupScrollListeners();
        // The first request comes only after the loader and the scroll listeners exist.
        requestArticles();
    }

    private void requestArticles() {
        // Drops the call while a request is in flight, which covers both load-more and the scroll
        // listener.
        if (loading)
            return;
        loading = true;
        loader.loadArticles(orderTime, id, firstLoad, pageId);
    }

    private void setupScrollListeners() {
        this.lastScrollTime = System.currentTimeMillis();
        // Every second the task reports onScrollChanged(false) once the list has been idle for more than
        // 2000 ms.
        if (scheduler != null) {
            // Stops a scheduler from an earlier call so only one idle-check task keeps ticking.
            scheduler.shutdownNow();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler's thread and reports idle once more than 2000 ms have
                // passed since the last scroll.
                if (System.currentTimeMillis() - lastScrollTime > 2000) {
                    if (listener != null) {
                        listener.onScrollChanged(false, ArticleWithElementFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state change (drag, settle or idle) while the list can still scroll up,
                // meaning it is not at its top, asks for more items.
                if (!loading && recyclerView.canScrollVertically(-1)) {
                    requestArticles();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Each scroll event restarts the idle timer and reports scrolling right away.
                lastScrollTime = System.currentTimeMillis();
                if (listener!= null) {
                    listener.onScrollChanged(true, ArticleWithElementFragment.this);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_article_with_element;
    }

    @Override
    public void initArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            id = arguments.getInt("id");
            pageId = arguments.getInt("pageid");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            id = savedInstanceState.getInt("id");
            pageId = savedInstanceState.getInt("pageid");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(StringHolder holder) {
        //文章阅读量更新事件
        if (elementAdapter != null ) {
            List<Object> list = elementAdapter.getItems();
            for (Object ele : list) {
                if (ele instanceof Article) {
                    Article article = (Article) ele;
                    // The event's text is matched against article ids, and each match gains one
                    // read and triggers a redraw of the whole list.
                    if (article.getId().equals(holder.getText())) {
                        article.setReadedNum(article.getReadedNum() + 1);
                        elementAdapter.notifyDataSetChanged();
                    }
                }
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollowSuccess(StringFlagPair holder) {
        if (elementAdapter != null) {
            // Follow and subscribe events are handed to the adapter as they are, and are ignored
            // before the adapter exists.
            elementAdapter.postEvent(holder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(StringLongPair scribe) {
        if (elementAdapter != null) {
            elementAdapter.postEvent(scribe);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(StringDurationPair scribe) {
        if (elementAdapter != null) {
            elementAdapter.postEvent(scribe);
        }
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (scheduler != null) {
            // Stops the idle-check task so it no longer calls the listener after destruction.
            scheduler.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones initArguments and onCreate read.
        outState.putInt("id", id);
        outState.putInt("pageid", pageId);
    }

    @Override
    public void initData() {
        artRead = ReadSettings.isArtRead(activity);
        // Registration happens here rather than in initArguments, and the check avoids registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Resets the cursor so the first request is a fresh first load.
        orderTime = -1;
        firstLoad = true;
        setupList();
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.artlist);
        refreshLayout = view.findViewById(R.id.refresh);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Goes through the loading guard, so it does nothing while a request is in flight.
        requestArticles();
    }


}
