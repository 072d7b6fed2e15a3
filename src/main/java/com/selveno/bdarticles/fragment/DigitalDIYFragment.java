/*
 * Shows a page of configured block elements in a container above a paged article list, with
 * pull-to-refresh and load-more. The page config and page id arrive through initArguments or saved
 * state. initView binds the views, then initData reads the read setting, registers with EventBus
 * and calls initRecyclerView. That method builds the adapter, starts the element load, parses the
 * channel id and starts the first article page, then starts the idle-scroll scheduler. Flags such
 * as elementsLoading, articleRequesting and loadingMore, along with pageNumber, are shared between
 * the loaders' callbacks and the scroll and refresh listeners, and they keep requests from
 * overlapping.
 */
package com.selveno.bdarticles.fragment;

import element.ElementHelper;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticleListLoader;
import app.article.ElementLoader;
import app.toast.ToastUtil;

import article.ReadSettings;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.DigitalElementAdapter;
import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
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

public class DigitalDIYFragment extends ElementBaseFragment implements OnRefreshListener, OnLoadMoreListener, NestedScrollLayout.ScrollChangeListener {

    public LinearLayout container;
    public CustomSmartRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public LoadingView loadingView;
    public NestedScrollLayout scrollLayout;
    public RecyclerView recyclerView;
    public DigitalElementAdapter adapter;

    /**
     * Page config as a JSON array text; parseChannel reads only its first object.
     */
    public String configJson;
    public int pageId;
    public int channelId;
    /**
     * Current article page, 1-based; loadArticles resets it to 1, loadMoreArticles raises it
     * before asking, and the article onComplete lowers it again if the load-more is still flagged.
     */
    public int pageNumber = 1;
    /**
     * Written on the UI thread by the scroll callbacks and read by the scheduler thread to decide
     * when scrolling has stopped.
     */
    public long lastScrollTime;
    /**
     * Holds the order time of the last article in the most recent non-empty batch.
     */
    public long lastOrderTime;
    public boolean artRead = false;
    public boolean elementsLoading;
    public boolean articleRequesting = false;
    public boolean loadingMore;

    public ScheduledExecutorService scheduler;
    public ElementLoader elementLoader;
    public ArticleListLoader articleLoader;
    public List<Element> elements;

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            configJson = arguments.getString("config");
            // The keys "config" and "id" must match those written in onSaveInstanceState, which
            // onCreate reads back.
            pageId = arguments.getInt("id");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state, when present, overrides whatever initArguments set from the arguments
        // bundle.
        if(savedInstanceState != null){
            configJson = savedInstanceState.getString("config");
            pageId = savedInstanceState.getInt("id");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_digital_diy;
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scheduler != null) {
            // Stops the periodic idle check so it no longer reaches the listener once the view is
            // gone; initScheduler makes a fresh executor if the view is built again.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in initData, so the fragment is registered at most once and
        // unregistered only if it is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", configJson);
        outState.putInt("id", pageId);
    }

    @Override
    public void initData() {
        super.initData();

        // artRead must be read before initRecyclerView, because the adapter takes its value when
        // it is built.
        artRead = ReadSettings.isArtRead(activity);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Outer scrolling of the element area is reported through onScrollChange.
        scrollLayout.setListener(this);

        initRecyclerView();
    }

    @Override
    public void initView(View view) {
        container = view.findViewById(R.id.container);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        loadingView = view.findViewById(R.id.loading);
        recyclerView = view.findViewById(R.id.artlist);
        scrollLayout = view.findViewById(R.id.scroll);

        loadingView.setLoadingColor(R.color.trans_0);
    }

    /**
     * 初始化列表、开始加载文章
     * */
    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        final DividerItemDecoration decoration = new DividerItemDecoration(activity, layoutManager.getOrientation());
        decoration.setDrawable(new ColorDrawable(getResources().getColor(R.color.digitalLine)));
        adapter = new DigitalElementAdapter(activity, artRead);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity, 12));

        // parseChannel must run before initArticleLoader, because that method sends the first page
        // request using channelId.
        initElementLoader();

        parseChannel();

        initArticleLoader();

        initScheduler();
    }

    /**
     * 解析页面配置项，获取 channelId
     * */
    private void parseChannel() {
        new StringBuilder().append("initChannel: ").append(configJson);
        try {
            if (configJson != null) {
                JSONArray array = new JSONArray(configJson);
                // Only index 0 is read. If configJson is null or the key is missing, channelId
                // keeps its old value, which is 0 at first. For example, [{"channelid":7}] sets
                // channelId to 7, while an empty array throws and is only printed.
                JSONObject object = array.getJSONObject(0);
                if (object.has("channelid")) {
                    channelId = object.getInt("channelid");
                    new StringBuilder().append("initChannel: ").append(channelId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化文章加载器
     * */
    private void initArticleLoader() {
        articleLoader = new ArticleListLoader(activity, this, new ArticleListLoader.ArticleListCallback() {
            @Override
            public void onError(int code, String msg) {
                // On error the adapter is given null instead of a list, and a toast shows the
                // message.
                adapter.appendArticles(null);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onComplete() {
                // A load-more that brought no articles gives its page number back.
                if (loadingMore) {
                    // Example: a load-more for page 3 that returns nothing leaves loadingMore
                    // true, so pageNumber goes back to 2 and the next load-more asks for page 3
                    // again.
                    pageNumber -= 1;
                    loadingMore = false;
                }
                articleRequesting = false;
                // The load-more footer is closed here for every article request, successful or
                // not.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(List<Article> items, boolean refresh) {
                // An empty batch leaves the adapter as it is and does not clear loadingMore, which
                // is what lets onComplete roll back the page.
                if (items.size() > 0) {
                    new StringBuilder().append("success: ").append(items.toString());
                    for (int i = 0; i < items.size(); i++) {
                        Object object = items.get(i);
                        // Null entries are skipped, so lastOrderTime ends as the order time of the
                        // last non-null article in the batch.
                        if (object instanceof Article) {
                            lastOrderTime = ((Article) object).getOrdertime();
                        }
                    }
                    loadingMore = false;
                    // The loader's refresh flag decides between replacing the list and appending
                    // to it.
                    if (refresh) {
                        adapter.setArticles(items);
                    } else {
                        adapter.appendArticles(items);
                    }
                }
            }
        });

        loadArticles();
    }

    /**
     * 初始化块元素加载器
     * */
    private void initElementLoader() {
        elementLoader = new ElementLoader(0, activity, this, new ElementLoader.ElementCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(List<Element> elements) {
                // The list is kept in a field because renderElements iterates it rather than
                // taking it as a parameter.
                DigitalDIYFragment.this.elements = elements;
                container.removeAllViews();
                renderElements();
            }

            @Override
            public void onConnectError() {
                // A connection error ends the pull-to-refresh as failed; elementsLoading is only
                // cleared in onComplete or renderElements.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onComplete() {
                loadingView.hide();
                elementsLoading = false;
                refreshLayout.finishRefresh();
            }
        });

        loadElements();
    }

    /**
     * 加载新文章
     * */
    private void loadArticles() {
        // Requests for page 1 are ignored while any article request is in flight; the flag is
        // cleared only in the article onComplete.
        if (!articleRequesting) {
            articleRequesting = true;
            pageNumber = 1;
            loadingMore = false;
            ArtListParam param = new ArtListParam();
            param.setPage(pageNumber);
            // Both article requests use a page size of 10.
            param.setSize(10);
            param.setChannelid(channelId);
            param.setPageid(pageId);
            articleLoader.loadArticles(param);
        }
    }

    /**
     * 加载更多文章
     * */
    private void loadMoreArticles() {
        // No in-flight check is made here, so the footer's own state is what keeps load-more calls
        // apart.
        pageNumber += 1;
        loadingMore = true;
        ArtListParam param = new ArtListParam();
        param.setPage(pageNumber);
        param.setSize(10);
        param.setChannelid(channelId);
        param.setPageid(pageId);
        articleLoader.loadArticles(param);
    }

    /**
     * 加载区块元素
     * */
    private void loadElements() {
        // The flag is set here and cleared by the element onComplete or by renderElements.
        if (!elementsLoading) {
            elementsLoading = true;
            elementLoader.loadElements(pageId);
        }
    }

    /**
     * 渲染区块元素
     * */
    private void renderElements() {

        container.removeAllViews();

        // Only elements whose elementid is 1, 34 or 35 are shown, and null entries are skipped.
        for (Element element : elements) {
            if (element != null && (
                    element.getElementid() == 1 ||
                            element.getElementid() == 34 || element.getElementid() == 35)) {

                View top = ElementHelper.createTopView(element, activity);

                View content = elementHelper.createContentView(element, activity, container);

                View bottom = ElementHelper.createBottomView(element, activity);

                // An element whose content view is null adds nothing at all, not even its top or
                // bottom view; otherwise the order is top, content, bottom.
                if (content != null) {

                    if (top != null) {
                        container.addView(top);
                    }
                    new StringBuilder().append("viewElement: ").append(element.getId()).append(element.getElementid());
                    container.addView(content);
                    if (bottom != null) {
                        container.addView(bottom);
                    }

                }
            }
        }

        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus();

        // The flag is also cleared here, so a completed render allows the next loadElements even
        // before onComplete arrives.
        elementsLoading = false;
        refreshLayout.finishRefresh(true);

    }

    /**
     * 初始化文章滚动检测
     * */
    private void initScheduler() {
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // This runs on the scheduler thread once a second after a one-second delay. Once
                // more than 2000 ms pass without a scroll, it calls onScrollChanged(false) on every tick,
                // not just once. For example, after a scroll at t=0 the first call comes on the
                // tick near t=3 s.
                if (System.currentTimeMillis() - lastScrollTime > 2000 && listener != null) {
                    listener.onScrollChanged(false, DigitalDIYFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!articleRequesting) {
                    // When a scroll state change happens with the list already at its top and no
                    // request in flight, page 1 is reloaded. For example, flinging back to the top
                    // after reaching page 3 resets pageNumber to 1.
                    if (!recyclerView.canScrollVertically(-1)) {
                        loadArticles();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll resets the idle timer read by the scheduler task and reports
                // scrolling right away.
                lastScrollTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onScrollChanged(true, DigitalDIYFragment.this);
                }
            }
        });
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        if (elementHelper != null) {
            elementHelper.getTracker().release();
        }
        lastScrollTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onScrollChanged(true, this);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(StringLongPair stringLongPair) {
        super.doFollowSuccess(stringLongPair);
        // The adapter is null until initRecyclerView runs, so events received before then are
        // dropped after the base class handles them.
        if (adapter != null) {
            adapter.postEvent(stringLongPair);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(StringHolder stringHolder) {
        if (adapter != null) {
            for (Object object : adapter.getItems()) {
                if (object instanceof Article) {
                    Article article = (Article) object;
                    if (article.getId().equals(stringHolder.getText())) {
                        article.setReadedNum(article.getReadedNum() + 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollowSuccess(StringFlagPair stringFlagPair) {
        super.doRegionFollowSuccess(stringFlagPair);
        if (adapter != null) {
            adapter.postEvent(stringFlagPair);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(StringDurationPair stringPair) {
        super.doScribeSuccess(stringPair);
        if (adapter != null) {
            adapter.postEvent(stringPair);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMoreArticles();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadElements();
        parseChannel();
        loadArticles();
    }
}
