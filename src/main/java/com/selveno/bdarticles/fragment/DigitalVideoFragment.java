/*
 * Shows one page as a column of server-described element blocks followed by a two-column grid of
 * articles, with pull-to-refresh and load-more from the refresh layout. initData registers for
 * EventBus events, attaches the nested scroll listener and calls initRecyclerView.
 * initRecyclerView builds the adapter, creates the element loader (which fetches elements at
 * once), reads the channel id from the config JSON, then creates the article loader (which fetches
 * page 1). The elementsLoading and loading flags keep a second request from starting while one is
 * in flight; the loaders' onComplete callbacks clear them. Scroll activity and a once-a-second
 * idle check are reported to the inherited listener, and follow, subscribe and read events are
 * passed on to the adapter.
 */
package com.selveno.bdarticles.fragment;

import element.ElementHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticleListLoader;
import app.article.ElementLoader;
import article.ReadSettings;
import app.toast.ToastUtil;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.RecommedAdapter;
import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.others.NestedScrollLayout;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import data.holder.StringDurationPair;
import data.holder.StringFlagPair;
import data.holder.StringHolder;
import data.holder.StringLongPair;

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

/**
 * Acts as the refresh layout's refresh and load-more listener and as the nested scroll layout's
 * scroll listener.
 */
public class DigitalVideoFragment extends ElementBaseFragment implements OnRefreshListener, OnLoadMoreListener, NestedScrollLayout.ScrollChangeListener {

    /**
     * One-based article page number. loadFirstPage resets it to 1, and loadNextPage increments it
     * before each request, so the first load-more asks for page 2.
     */
    public int page = 1;

    public ArticleListLoader articlePresenter;

    public ElementLoader elementPresenter;

    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public String title;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_digital_video;
    }

    public LoadingView loadingView;

    public String config;

    public int pageId;

    public LinearLayoutManager layoutManager;

    public RecommedAdapter adapter;

    public List<Element> elements;


    /**
     * Stays 0 until readChannelId finds a "channelid" key. A config without that key leaves the
     * previous value in place.
     */
    public int channelId;

    public LinearLayout container;
    public NestedScrollLayout scrollLayout;

    /**
     * Cleared to false by every non-empty article batch and not read elsewhere in this class.
     */
    public boolean hasMore;

    /**
     * Set by loadElements, and cleared both in the element callback's onComplete and at the end of
     * renderElements.
     */
    public boolean elementsLoading = false;

    /**
     * Only loadFirstPage sets this, and the article callback's onComplete clears it. The scroll
     * listener checks it before asking for the next page.
     */
    public boolean loading = false;

    /**
     * Holds the order time of the last Article in the most recent non-empty batch, not the largest
     * one.
     */
    public long lastOrderTime;

    @Override
    public void initArguments(Bundle arguments) {
        // Reads the keys "config", "id" and "title". A null bundle leaves config and title null
        // and pageId 0.
        if (arguments != null) {
            config = arguments.getString("config");
            pageId = arguments.getInt("id");
            title = arguments.getString("title");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state overrides values from the arguments. onSaveInstanceState writes only
        // "config" and "id".
        if (savedInstanceState != null) {
            config = savedInstanceState.getString("config");
            pageId = savedInstanceState.getInt("id");
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow stops the periodic idle check, so its task no longer calls the listener with
        // this fragment after destruction.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        // EventBus throws if an object is unregistered without being registered, so the check
        // keeps onDestroy from failing when initData never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", config);
        outState.putInt("id", pageId);
    }

    @Override
    public void initData() {
        super.initData();
        ReadSettings.isArtRead(activity);
        // Registration happens before initRecyclerView creates the adapter, which is why every
        // subscriber checks the adapter for null.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.scrollLayout.setListener(this);
        initRecyclerView();

    }

    public final void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // GridLayoutManager extends LinearLayoutManager, so the two-column grid fits the
        // linear-typed field.
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(activity, layoutManager.getOrientation());
        adapter = new RecommedAdapter(activity, title);
        recyclerView.setAdapter(adapter);
        // readChannelId must run before initArticlePresenter, because building the article loader
        // starts page 1 at once and that request reads channelId.
        initElementPresenter();
        readChannelId();
        initArticlePresenter();
        setupScrollListeners();
    }

    /**
     * Reads the channel ID from the provided configuration.
     */
    public final void readChannelId() {
        // Expects a JSON array whose first object may carry "channelid". For example,
        // [{"channelid":7}] sets channelId to 7. An empty array or a non-numeric value throws
        // JSONException, which is printed, and channelId is left unchanged.
        if (config != null) {
            try {
                JSONArray configArray = new JSONArray(config);
                JSONObject configObject = configArray.getJSONObject(0);
                if (configObject.has("channelid")) {
                    channelId = configObject.getInt("channelid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initializes the article presenter and loads the first page of articles.
     */
    public final void initArticlePresenter() {
        articlePresenter = new ArticleListLoader(activity, this, new ArticleListLoader.ArticleListCallback() {
            @Override
            public void onError(int code, String message) {
                // Shows the server message as a toast. The loading flag is cleared separately in
                // onComplete.
                adapter.appendArticles(null);
                ToastUtil.showToast(message);
            }

            @Override
            public void onComplete() {
                // Releasing loading here lets the next scroll to the bottom start a request, and
                // finishLoadMore ends the load-more footer animation.
                loading = false;
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(List<Article> articles, boolean isClear) {
                // An empty batch changes nothing: the adapter keeps its items and lastOrderTime
                // stays as it was.
                if (articles.size() > 0) {
                    for (int i = 0; i < articles.size(); i++) {
                        Object current = articles.get(i);
                        if (current instanceof Article) {
                            Article article = (Article) current;
                            lastOrderTime = article.getOrdertime();
                        }
                    }

                    hasMore = false;
                    // isClear comes from the loader and decides whether the batch replaces the
                    // list (a refresh) or is appended to it (a later page).
                    if (isClear) {
                        adapter.setArticles(articles);
                    } else {
                        adapter.appendArticles(articles);
                    }
                }
            }
        });

        // Load the first page of articles.
        loadFirstPage();
    }

    /**
     * Initializes the element presenter and loads the elements.
     */
    public final void initElementPresenter() {
        // Initialize the element presenter with a callback to handle the response.
        elementPresenter = new ElementLoader(0, activity, this, new ElementLoader.ElementCallback() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onComplete() {
                // Hides the loading overlay and ends the pull-to-refresh gesture after the element
                // request ends, whatever the outcome.
                loadingView.hide();
                elementsLoading = false;
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(List<Element> data) {
                // The new list is kept in elements before rendering, because renderElements
                // iterates that field rather than a parameter.
                elements = data;
                container.removeAllViews();
                renderElements();
            }

            @Override
            public void onConnectError() {
                // Ends the refresh gesture as failed when the element request cannot connect.
                refreshLayout.finishRefresh(false);
            }
        });
        // Load the elements.
        loadElements();
    }

    /**
     * Loads the next page of articles.
     */
    public final void loadNextPage() {
        // Neither checks nor sets the loading flag. The scroll listener checks it, while
        // onLoadMore calls this directly. Page size is fixed at 10.
        page++;
        ArtListParam param = new ArtListParam();
        param.setPage(page);
        param.setSize(10);
        param.setChannelid(channelId);
        param.setPageid(pageId);
        articlePresenter.loadArticles(param);
    }

    public long lastScrollTime;
    public ScheduledExecutorService scheduler;

    /**
     * Sets up scroll listeners for the RecyclerView.
     */
    public final void setupScrollListeners() {
        // Record the last scroll time.
        lastScrollTime = System.currentTimeMillis();
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        // A single-thread scheduler replaces any earlier one, so calling this twice still leaves
        // only one idle-check task running.
        scheduler = Executors.newScheduledThreadPool(1);
        // Schedule a task to check if the scroll time has exceeded 2 seconds.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread once a second after a one-second delay. If the last
                // scroll was at t=10.0 s, the ticks at 11 and 12 see 1000 and 2000 ms (not over
                // 2000), and the tick at 13 reports idle. It then reports idle again on every
                // later tick until scrolling resumes.
                if (System.currentTimeMillis() - lastScrollTime > 2000 && listener != null) {
                    // If the scroll time has exceeded 2 seconds, notify the listener.
                    listener.onScrollChanged(false, DigitalVideoFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        // Add an OnScrollListener to the RecyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // If scrolling stopped at the bottom and nothing is loading, load the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && !recyclerView.canScrollVertically(1)) {
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Record the last scroll time.
                lastScrollTime = System.currentTimeMillis();
                // If the listener is not null, notify the listener.
                if (listener != null) {
                    listener.onScrollChanged(true, DigitalVideoFragment.this);
                }
            }
        });
    }

    /**
     * Loads the first page of articles.
     */
    public final void loadFirstPage() {
        // A second call while page 1 is still loading is dropped, so repeated refreshes cannot
        // stack requests.
        if (loading) {
            return;
        }
        loading = true;
        // Resetting page here makes a later loadNextPage continue from page 2 after a refresh.
        page = 1;
        ArtListParam param = new ArtListParam();
        param.setPage(page);
        param.setSize(10);
        param.setChannelid(channelId);
        param.setPageid(pageId);
        articlePresenter.loadArticles(param);
    }

    /**
     * Loads the elements.
     */
    public final void loadElements() {
        // Skips the request while elements are already loading. The flag is cleared in onComplete
        // and in renderElements.
        if (elementsLoading) {
            return;
        }
        elementsLoading = true;
        elementPresenter.loadElements(pageId);
    }

    /**
     * Renders the elements in the container.
     */
    public final void renderElements() {
        container.removeAllViews();
        for (Element element : elements) {
            if (element != null) {
                {
                    View headView = null;
                    View bodyView = null;
                    View footView = null;
                    // Only element ids 1, 34 and 35 get views. For any other id bodyView stays
                    // null and the element is skipped below.
                    if (element.getElementid().intValue() == 1 || element.getElementid().intValue() == 34 || element.getElementid().intValue() == 35) {
                        headView = ElementHelper.createHeadView(element, activity);
                        bodyView = elementHelper.createContentView(element, activity, container);
                        footView = ElementHelper.createFootView(element, activity);
                    }
                    // An element is shown only if it has a body. The head and foot are each
                    // optional, so an id-34 element with no head view adds just its body and foot,
                    // in that order.
                    if (bodyView == null) {
                        continue;
                    }
                    if (headView != null) {
                        container.addView(headView);
                    }
                    container.addView(bodyView);
                    if (footView != null) {
                        container.addView(footView);
                    }
                }
            }
        }
        // Moves focus to the element container after rendering.
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus();

        // Ends the refresh as successful as soon as rendering finishes, before the loader's
        // onComplete also finishes it.
        elementsLoading = false;
        refreshLayout.finishRefresh(true);
    }

    /**
     * Called when the scroll position of the NestedScrollLayout changes.
     */
    @Override
    public void onScrollChange(View scrollView, int l, int t, int oldl, int oldt) {
        // If the helper is not null, let it handle the scroll.
        if (elementHelper != null) {
            // Passes the nested scroll on to the element helper's tracker before recording the
            // scroll time.
            elementHelper.getTracker().onScroll();
        }

        // Record the last scroll time.
        lastScrollTime = System.currentTimeMillis();

        // If the listener is not null, notify the listener.
        if (listener != null) {
            listener.onScrollChanged(true, DigitalVideoFragment.this);
        }
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void initView(View view) {
        container = view.findViewById(R.id.container);

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        loadingView = view.findViewById(R.id.loading);
        recyclerView = view.findViewById(R.id.recommend_list);
        scrollLayout = view.findViewById(R.id.scroll);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(StringLongPair event) {
        super.doFollowSuccess(event);
        // The adapter is null until initRecyclerView runs, and events can arrive before that
        // because registration happens first in initData.
        if (adapter != null) {
            adapter.postEvent(event);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollowSuccess(StringFlagPair event) {
        super.doRegionFollowSuccess(event);
        if (adapter != null) {
            adapter.postEvent(event);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(StringDurationPair event) {
        super.doScribeSuccess(event);
        if (adapter != null) {
            adapter.postEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(StringHolder holder) {
        if (adapter != null) {
            // Adds one to the read count of each Article whose id equals the event text, and
            // redraws the whole list after each match.
            for (Object object : adapter.getArticles()) {
                if (object instanceof Article) {
                    Article article = (Article) object;
                    if (article.getId().equals(holder.getText())) {
                        article.setReadedNum(article.getReadedNum() + 1);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadNextPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads elements and articles together. readChannelId runs before loadFirstPage so that
        // page 1 uses a channel id freshly parsed from config.
        loadElements();
        readChannelId();
        loadFirstPage();
    }
}
