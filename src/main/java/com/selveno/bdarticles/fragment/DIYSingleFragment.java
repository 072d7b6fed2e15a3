/*
 * Shows a page of configurable elements above an endless article feed, both keyed by the id
 * argument. ElementLoader results are rendered into the container as top, content and bottom
 * views, while FeedLoader pages go into a RecyclerView adapter, paged by the order time of the
 * last article received. Pull-to-refresh resets that cursor and reloads both parts; load-more and
 * scroll-state changes request the next page. A one-thread scheduler reports the page as idle to
 * the inherited listener, while scroll callbacks report it as active. EventBus events bump read
 * counts or are forwarded to the adapter.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import article.ReadSettings;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleElementAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.others.NestedScrollLayout;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import element.ElementHelper;

import data.holder.StringDurationPair;
import data.holder.StringFlagPair;
import data.holder.StringHolder;
import data.holder.StringLongPair;

import app.article.ElementLoader;
import app.article.FeedLoader;

import app.toast.ToastUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class DIYSingleFragment extends ElementBaseFragment implements OnRefreshListener,
        OnLoadMoreListener, NestedScrollLayout.ScrollChangeListener {

    /**
     * JSON array text; only its first object is read, for an optional "channelid".
     */
    public String config;

    /**
     * Sent to both loaders and kept across state saves together with config.
     */
    public int id;

    public LinearLayout container;

    public CustomSmartRefreshLayout refreshLayout;

    public NestedScrollLayout nestedScroll;

    public LoadingView loadingView;

    public RecyclerView recyclerView;

    public ArticleElementAdapter adapter;

    public LinearLayoutManager layoutManager;

    /**
     * Stays 0 until parseChannelId finds a "channelid"; a failed parse keeps the previous value.
     */
    public int channelId;

    public List<Element> elements;

    /**
     * Written by the scroll callbacks and read by the scheduler thread to decide when the page has
     * gone idle.
     */
    public long lastActionTime;

    public ScheduledExecutorService scheduler;

    public ElementLoader elementLoader;

    public FeedLoader feedLoader;

    /**
     * Set when an element request starts and cleared by renderElements or the loader's onComplete,
     * so overlapping loadElements calls are dropped.
     */
    public boolean elementLoading;

    /**
     * Cleared only in the feed callback's onComplete, so a request that never completes blocks
     * every later loadFeed.
     */
    public boolean feedLoading = false;

    /**
     * Paging cursor: -1 asks for the first page, and otherwise it holds the order time of the last
     * Article in the newest page.
     */
    public long lastOrderTime = -1;

    /**
     * True until a non-empty page arrives, and set again by onRefresh; it is sent to FeedLoader
     * together with the cursor.
     */
    public boolean refresh = true;

    public boolean artRead = false;

    @Override
    public void onPageResume() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_diy_single;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            config = arguments.getString("config");
            id = arguments.getInt("id");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values replace those taken from the arguments, so a recreated fragment reloads the
        // same page.
        if (savedInstanceState != null) {
            config = savedInstanceState.getString("config");
            id = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduler != null) {
            // shutdownNow stops the idle timer so it no longer calls the listener after the
            // fragment is gone.
            scheduler.shutdownNow();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", config);
        outState.putInt("id", id);
    }

    @Override
    public void initView(View rootView) {
        container = rootView.findViewById(R.id.container);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        loadingView = rootView.findViewById(R.id.loading);
        recyclerView = rootView.findViewById(R.id.artlist);
        nestedScroll = rootView.findViewById(R.id.scroll);
    }

    @Override
    public void initData() {
        super.initData();
        artRead = ReadSettings.isArtRead(activity);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        nestedScroll.setListener(this);
        // Resetting the cursor and refresh flag here makes a repeated initData start the feed from
        // its first page.
        lastOrderTime = -1;
        refresh = true;
        setupList();
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Copied to a local so the null check and the call use the same reference.
        ElementHelper elementHelper = this.elementHelper;
        if (elementHelper != null) {
            elementHelper.getTracker().onScroll();
        }
        lastActionTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onScrollChanged(true, this);
        }
    }

    /**
     * Wires refresh and load-more, builds the list, then starts both loaders. parseChannelId has
     * to run before initFeedLoader, because that method's first loadFeed sends channelId.
     */
    public final void setupList() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleElementAdapter(activity, artRead);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity, 12));
        // load elements
        initElementLoader();
        // parse channelid
        parseChannelId();
        // load articles
        initFeedLoader();
        // scroll and timer
        setupScrollAndTimer();
    }

    public final void parseChannelId() {
        if (config != null) {
            try {
                // An empty array or malformed text throws JSONException, which is only printed, so
                // channelId keeps its previous value.
                JSONArray array = new JSONArray(config);
                JSONObject object = array.getJSONObject(0);
                if (object.has("channelid")) {
                    channelId = object.getInt("channelid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void initFeedLoader() {
        feedLoader = new FeedLoader(activity, this, new FeedLoader.FeedCallback() {
            @Override
            public void onError(int code, String desc) {
                // The failure message is shown as a toast.
                adapter.addItems(null);
                ToastUtil.showToast(desc);
            }

            @Override
            public void onComplete() {
                // Clearing the flag here, after success or error, is what lets the next loadFeed
                // go through.
                feedLoading = false;
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(List<Object> list, boolean refreshData) {
                // An empty page leaves the cursor and the refresh flag as they were, so the next
                // request asks for the same position again.
                if (list.size() > 0) {
                    // Only Article items move the cursor. For example, [Article 500, a non-article
                    // item, Article 300] leaves lastOrderTime at 300.
                    for (int i = 0; i < list.size(); i++) {
                        Object obj = list.get(i);
                        if (obj instanceof Article) {
                            Article article = (Article) obj;
                            lastOrderTime = article.getOrdertime();
                        }
                    }
                    refresh = false;
                    // A refresh page replaces the adapter's items, and any other page is appended.
                    if (refreshData) {
                        adapter.setItems(list);
                    } else {
                        adapter.addItems(list);
                    }
                }
            }
        });
        loadFeed();
    }

    public final void initElementLoader() {
        elementLoader = new ElementLoader(0, activity, this, new ElementLoader.ElementCallback() {
            @Override
            public void onSuccess(List<Element> elements) {
                // Stores the list that renderElements walks; the container is cleared before
                // rendering.
                DIYSingleFragment.this.elements = elements;
                container.removeAllViews();
                renderElements();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.showToast(desc);
            }

            @Override
            public void onComplete() {
                // Runs after success or error: it hides the first-load spinner, unblocks
                // loadElements and ends the refresh animation.
                loadingView.hide();
                elementLoading = false;
                refreshLayout.finishRefresh();
            }

            @Override
            public void onConnectError() {
                // Ends the pull-to-refresh animation as failed.
                refreshLayout.finishRefresh(false);
            }
        });
        loadElements();
    }

    /**
     * Replaces any earlier scheduler so repeated setup does not stack timers.
     */
    public final void setupScrollAndTimer() {
        lastActionTime = System.currentTimeMillis();
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        // report the list as idle once nothing has scrolled for two seconds
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Checked once a second after a one-second delay. With the last scroll at t=0, the
                // ticks at 1 s and 2 s do not pass the 2000 ms threshold, so the first idle report
                // comes at about 3 s and repeats on each tick after that.
                if ((System.currentTimeMillis() - lastActionTime) > 2000) {
                    if (listener != null) {
                        listener.onScrollChanged(false, DIYSingleFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll-state change while the list is away from its top requests a page;
                // loadFeed also drops the call while a page is pending.
                if (!feedLoading) {
                    if (recyclerView.canScrollVertically(-1)) {
                        // the list is scrolled away from the top, load more feeds
                        loadFeed();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastActionTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onScrollChanged(true, DIYSingleFragment.this);
                }
            }
        });
    }

    /**
     * Sends the current cursor, channel, refresh flag and id. A call made while a page is pending
     * is dropped without a message.
     */
    public final void loadFeed() {
        if (feedLoading) {
            return;
        }
        feedLoading = true;
        feedLoader.loadArticles(lastOrderTime, channelId, refresh, id);
    }

    public final void loadElements() {
        if (elementLoading) {
            return;
        }
        elementLoading = true;
        elementLoader.loadElements(id);
    }

    /**
     * Elements that are null or have no content view are skipped. The top and bottom views are
     * optional and placed around the content view in that order.
     */
    public final void renderElements() {
        container.removeAllViews();
        for (Element element : elements) {
            if (element == null) {
                continue;
            }
            View topView = ElementHelper.createTopView(element, activity);
            View contentView = elementHelper.createContentView(element, activity, container);
            View bottomView = ElementHelper.createBottomView(element, activity);
            if (contentView == null) {
                continue;
            }
            if (topView != null) {
                container.addView(topView);
            }
            container.addView(contentView);
            if (bottomView != null) {
                container.addView(bottomView);
            }
        }
        // After the children are rebuilt, focus moves to the container itself.
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus();
        elementLoading = false;
        refreshLayout.finishRefresh(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(StringHolder bean) {
        // The adapter is null until setupList has run, so an early event is ignored.
        if (adapter != null) {
            List<Object> list = adapter.getItems();
            for (Object obj : list) {
                if (obj instanceof Article) {
                    Article article = (Article) obj;
                    // Matches the event text against each Article id, adds one to that article's
                    // read count and redraws the list for each match.
                    if (article.getId().equals(bean.getText())) {
                        article.setReadedNum(article.getReadedNum() + 1L);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollowSuccess(StringFlagPair bean) {
        // The base class handles the event first, then the adapter receives it.
        super.doRegionFollowSuccess(bean);
        if (adapter != null) {
            adapter.postEvent(bean);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(StringLongPair bean) {
        super.doFollowSuccess(bean);
        if (adapter != null) {
            adapter.postEvent(bean);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(StringDurationPair bean) {
        super.doScribeSuccess(bean);
        if (adapter != null) {
            adapter.postEvent(bean);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadFeed();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the cursor and flag first makes the next feed request load the first page. If
        // a page is still pending, loadFeed drops this call, but the reset flags are kept for the
        // next request.
        refresh = true;
        lastOrderTime = -1;
        // reload all
        loadElements();
        // Re-reads the same config, so channelId changes only if config was replaced in the
        // meantime.
        parseChannelId();
        // load feed
        loadFeed();
    }

}
