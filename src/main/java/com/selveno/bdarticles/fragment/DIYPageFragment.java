/*
 * Builds a page from a server-loaded list of elements that are stacked in a vertical container,
 * plus optional channel tabs parsed from the configData JSON, each tab showing an
 * ArticleWithElementFragment in a ViewPager. initData registers with EventBus, sizes the tab title
 * limit from the screen width, starts an idle-check scheduler, then loads the elements and builds
 * the tabs; pull-to-refresh repeats both steps. The isLoadingElements and isBuildingTabs flags
 * keep a second load or build from starting while one is running. Attach, detach and visibility
 * changes are passed on to the child tab fragments. Scrolling the NestedScrollLayout updates
 * lastScrollTime and notifies the element tracker and the listener, and the scheduler reports idle
 * once scrolling stops.
 */
package com.selveno.bdarticles.fragment;

import element.ElementHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.others.NestedScrollLayout;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.google.android.material.tabs.TabLayout;

import app.article.ElementLoader;

import app.theme.DensityUtil;

import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class DIYPageFragment extends ElementBaseFragment implements OnRefreshListener, NestedScrollLayout.ScrollChangeListener {
    private LinearLayout container;
    private CustomSmartRefreshLayout refreshLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Replaced by each setupTabs call, and null until tabs are first built.
     */
    private List<BaseFragment> childFragments;
    private QuickFragmentPageAdapter<BaseFragment> pagerAdapter;
    private String configData;
    private int pageId;
    private ElementLoader elementLoader;
    private List<Element> elements;
    private LoadingView loadingView;
    private ScheduledExecutorService refreshScheduler;
    /**
     * Compared against the clock by the idle task started in initData.
     */
    private long lastScrollTime;
    private NestedScrollLayout scrollLayout;
    /**
     * Starts at 15 and is replaced in initData by the screen width divided by 16 dp in pixels. For
     * example, a width of 1080 px with 16 dp equal to 48 px gives 22.
     */
    private int tabTitleLimit = 15;
    private boolean isBuildingTabs;
    private boolean isLoadingElements;
    /**
     * Holds the child fragments from the last tab build, so the next build can remove them from
     * the child fragment manager.
     */
    private final List<Fragment> addedFragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_diy_page;
    }

    @Override
    public void initArguments(Bundle args) {
        if (args != null) {
            this.configData = args.getString("config");
            this.pageId = args.getInt("id");
        }
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Passes the context on to each tab fragment built so far.
        if (childFragments != null) {
            for (Fragment f : childFragments) {
                f.onAttach(context);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.configData = savedInstanceState.getString("config");
            this.pageId = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshScheduler != null) {
            refreshScheduler.shutdownNow();
        }
        // Unregisters only when registered, which matches the check in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (childFragments != null) {
            for (Fragment f : childFragments) {
                f.onDetach();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", this.pageId);
        outState.putString("config", this.configData);
    }

    private void initElementLoader() {
        // On success the element list is replaced and re-rendered. On completion the refresh
        // finishes, the loading flag clears and the loading view fades out.
        this.elementLoader = new ElementLoader(0, getActivity(), this, new ElementLoader.ElementCallback() {
            @Override
            public void onConnectError() {
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(List<Element> list) {
                elements = list;
                DIYPageFragment.this.container.removeAllViews();
                DIYPageFragment.this.renderElements();
            }
            @Override
            public void onComplete() {
                refreshLayout.finishRefresh();
                isLoadingElements = false;
                // The fade only runs while the view is still visible, so later loads do not
                // animate it again.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        // The first element load starts as soon as the loader exists.
        loadElements();
    }
    private void buildChannelTabs() {
        // Makes a call that arrives while a build is in progress return at once.
        if (isBuildingTabs) return;
        isBuildingTabs = true;
        // Removes the previous tab fragments synchronously, so they are gone before the new
        // adapter creates its own.
        FragmentTransaction fTrans = getChildFragmentManager().beginTransaction();
        for (Fragment f : addedFragments) {
            fTrans.remove(f);
        }
        addedFragments.clear();
        fTrans.commitNowAllowingStateLoss();
        if (configData != null) {
            try {
                JSONArray jsonArray = new JSONArray(configData);
                List<Channel> channels = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Channel channel = new Channel();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Entries without "channelid" are skipped. For entries that have it,
                    // "show_name" must also be present, or the JSONException below hides the tabs
                    // and the pager.
                    if (obj.has("channelid")) {
                        channel.setId(obj.getInt("channelid"));
                        channel.setName(obj.getString("show_name"));
                        channels.add(channel);
                    }
                }
                int channelNum = channels.size();
                if (channelNum == 0) {
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                } else {
                    int[] channelId = new int[channelNum];
                    String[] channelName = new String[channelNum];
                    int len = 0;
                    for (int i = 0; i < channelNum; i++) {
                        channelId[i] = channels.get(i).getId();
                        channelName[i] = channels.get(i).getName();
                        // Each name counts its length plus 2. For example, "News" and "Sports"
                        // give (4+2)+(6+2)=14, which is not over the default limit of 15, so two
                        // such channels use fixed mode.
                        len += channels.get(i).getName().length() + 2;
                    }
                    // Tabs scroll when the titles are too wide or there are more than three channels
                    setupTabs(channelId, channelName, pageId, len > tabTitleLimit || channelId.length > 3);
                    // childFragments has just been replaced by setupTabs, so this records the new
                    // set for removal on the next build.
                    addedFragments.addAll(childFragments);
                    // With one channel the tab strip is hidden but its pager stays visible.
                    if (channelId.length == 1) {
                        tabLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
        isBuildingTabs = false;
    }

    private void setupTabs(int[] ids, String[] title, int pageId, boolean scroll) {
        // Scrolling tabs use MODE_AUTO, otherwise the tabs are fixed.
        final int tabMode = scroll ? TabLayout.MODE_AUTO : TabLayout.MODE_FIXED;
        childFragments = new ArrayList<>();
        for (int id : ids) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putInt("pageid", pageId);
            ArticleWithElementFragment fragment = new ArticleWithElementFragment();
            fragment.setArguments(bundle);
            // Each child gets this fragment's listener and its current visibility.
            fragment.setListener(listener);
            fragment.setUserVisible(this.isUserVisible());
            this.childFragments.add(fragment);
        }
        tabLayout.setTabMode(tabMode);
        // Titles are given in the same order as ids, so each tab title matches its fragment.
        pagerAdapter = new QuickFragmentPageAdapter<>(getChildFragmentManager(), childFragments, title);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadElements() {
        // Cleared when the load completes, so a new load is accepted only after the previous one
        // has finished.
        if (isLoadingElements) return;
        isLoadingElements = true;
        this.elementLoader.loadElements(pageId);
    }

    /**
     * An element is skipped when it is null or has no content view. A header and a divider are
     * added only together with their content.
     */
    private void renderElements() {
        this.container.removeAllViews();
        for (Element element : elements) {
            if (element == null) continue;
            View header = ElementHelper.createHeaderView(element, activity);
            View content = elementHelper.createContentView(element, activity, container);
            View divider = ElementHelper.createDividerView(element, activity);
            if (content == null) continue;
            if (header != null) {
                container.addView(header);
            }
            container.addView(content);
            if (divider != null) {
                container.addView(divider);
            }
        }
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus();
        // Clears the loading flag and finishes the refresh here as well, so the gesture ends as
        // soon as rendering is done, ahead of onComplete.
        isLoadingElements = false;
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onScrollChange(View scrollView, int x, int y, int oldX, int oldY) {
        if (elementHelper != null) {
            // Notifies the element tracker on every scroll whenever elementHelper exists.
            elementHelper.getTracker().onScroll();
        }
        lastScrollTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onScrollChanged(true, DIYPageFragment.this);
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The result is the rough number of 16 dp characters that fit across the screen, and the
        // title length sum is compared to it.
        tabTitleLimit = DensityUtil.getScreenWidth(activity) / DensityUtil.dpToPx(activity, 16.0f);
        lastScrollTime = System.currentTimeMillis();
        if (refreshScheduler != null) {
            refreshScheduler.shutdownNow();
        }
        refreshScheduler = Executors.newScheduledThreadPool(1);
        // Report the page as idle once it has not scrolled for one second
        refreshScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Reports idle after one second without a scroll.
                if (System.currentTimeMillis() - lastScrollTime > 1000) {
                    if (listener != null) {
                        listener.onScrollChanged(false, DIYPageFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        scrollLayout.setListener(this);
        refreshLayout.setOnRefreshListener(this);
        // This page only refreshes, so load-more stays off.
        refreshLayout.setEnableLoadMore(false);
        // The element loader has to exist before tabs are built, because creating it also starts
        // the first element load.
        initElementLoader();
        buildChannelTabs();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // loadElements returns early if a load is still running, while the tabs are rebuilt unless
        // a build is already under way.
        loadElements();
        buildChannelTabs();
    }

    @Override
    public void initView(View rootView) {
        container = rootView.findViewById(R.id.container);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        tabLayout = rootView.findViewById(R.id.tab);
        viewPager = rootView.findViewById(R.id.view_pager);
        loadingView = rootView.findViewById(R.id.loading);
        scrollLayout = rootView.findViewById(R.id.scroll);
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        // Passes the visibility change on to every tab fragment, since each one was given only the
        // visibility current when it was created.
        if (childFragments != null) {
            for (BaseFragment f : childFragments) {
                f.setUserVisible(visible);
            }
        }
    }
}
