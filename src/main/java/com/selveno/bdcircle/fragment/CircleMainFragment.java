/*
 * Builds the circle home screen: a title bar, a container of promotional elements, and a tab strip
 * backed by a ViewPager of child fragments. initData relies on the views that initView finds, so
 * initView has to run first. initData then starts two loads. ElementLoader results go to
 * renderElements. PageLoader results go to loadTabs, which reads the page config JSON to decide
 * which fragment each tab gets. Scroll events from the NestedScrollLayout stamp lastTouchTime, a
 * one-thread scheduler compares it with the clock every second to report that scrolling has
 * stopped, and onDestroy shuts that scheduler down.
 */
package com.selveno.bdcircle.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import circle.CircleModule;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTab;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdcircle.views.CircleTitleView;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.others.NestedScrollLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import element.ElementHelper;
import registry.FragmentRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.circle.ElementLoader;
import app.circle.PageLoader;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

public class CircleMainFragment extends BaseFragment implements NestedScrollLayout.ScrollChangeListener {
    public LoadingView loadingView;
    public TabLayout tabLayout;
    /**
     * Child fragments for the tabs, in tab order; null until loadTabs runs, and setUserVisible
     * forwards visibility to each of them.
     */
    public List<BaseFragment> fragments;
    public LinearLayout elementsContainer;
    public ViewPager viewPager;
    public NestedScrollLayout scrollLayout;
    /**
     * Time in milliseconds of the last scroll event, written by onScrollChange and read by the
     * scheduler thread; initData resets it so the stopped signal does not fire straight away.
     */
    public long lastTouchTime;
    /**
     * Single-thread timer created in initData, replaced on each initData call and stopped in
     * onDestroy.
     */
    public ScheduledExecutorService scheduler;
    public CircleTitleView titleView;


    public PageLoader circlePagePresenter;

    public ElementLoader elementPresenter;
    public ElementHelper elementRenderer;


    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Every scroll event both refreshes lastTouchTime and tells the listener that scrolling is
        // active, so the listener hears true once per event.
        lastTouchTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onScrollChanged(true, this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_main;
    }

    @Override
    public void initArguments(Bundle args) {

    }

    @Override
    public void initData() {
        titleView.hideBackButton();
        titleView.setTitle("圈子");
        if (CircleModule.getInstance().getMode() == 0) {
            titleView.applyLightStyle();
        }
        // Keeps three pages alive on each side of the current one, so with up to seven tabs no
        // page is destroyed and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        lastTouchTime = System.currentTimeMillis();
        // Stops a timer left from an earlier initData call, so two timers never report at once.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        // 超过1秒未滚动则通知滚动停止
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler's own thread, first after one second and then every
                // second; if the last scroll was at t=0 and a tick lands at t=1000, the gap is not
                // over 1000 and nothing is sent, while the tick at t=2000 sends false, and false
                // repeats on each tick until the next scroll.
                if (System.currentTimeMillis() - lastTouchTime > 1000 && listener != null) {
                    listener.onScrollChanged(false, CircleMainFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        // Registers for scroll events only after lastTouchTime is set and the timer is running.
        scrollLayout.setListener(this);
        elementRenderer = new ElementHelper();
        elementPresenter = new ElementLoader(0, activity, new ElementLoader.ElementListener() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void hideLoading() {
                // The loading view is hidden only while it is still visible, so repeated results
                // don't hide it twice.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }

            @Override
            public void onSuccess(List<Element> elements) {
                renderElements(elements);
            }

            @Override
            public void onConnectError() {

            }
        });
        circlePagePresenter = new PageLoader(activity, new PageLoader.PageListener() {
            @Override
            public void onSuccess(Page page) {
                loadTabs(page);
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onConnectError() {

            }

            @Override
            public void onTooManyRequests() {

            }
        });
        // Each result fills its own view, so the order in which the two loaders answer does not
        // matter.
        elementPresenter.loadElements(3);
        circlePagePresenter.loadPage(3);
    }

    /**
     * 加载子页面
     */
    public final void loadTabs(Page page) {
        // If the config is not valid JSON, jsonObject stays null and the method returns without
        // setting an adapter, so the pager keeps whatever it had; a config without a "tag" key
        // gives an empty tab list and an empty adapter.
        String config = page.getConfig();
        List<CircleTab> tabs = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(config);
            if (jsonObject.has("tag")) {
                String tagConfig = jsonObject.getString("tag");
                // The "tag" value is a JSON string holding a list of tabs, which Gson maps onto
                // CircleTab objects.
                tabs = JsonUtil.getInstance().getGson().fromJson(tagConfig, new TypeToken<List<CircleTab>>(){}.getType());
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        fragments = new ArrayList<>();
        String[] titles = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            CircleTab tab = tabs.get(i);
            titles[i] = tab.getName();
            // Without a registered fragment provider every tab falls back to a BlankFragment,
            // which keeps titles and fragments the same length.
            FragmentRegistry.FragmentProvider fp = FragmentRegistry.getInstance().getProvider();
            if( fp == null) {
            	fragments.add(new BlankFragment());
            	continue;
            }
            // Tab id 3 passes the config's "ids" string to the provider, and if that key is
            // missing getString throws and the tab gets a BlankFragment; ids 2 and 4 need no extra
            // data, and any other id is blank.
            if (tab.getId() == 3) {
                try {
                    fragments.add(fp.createFragment(0, jsonObject.getString("ids"), null, false));
                } catch (JSONException e) {
                    fragments.add(new BlankFragment());
                }
            } else if (tab.getId() == 2) {
                fragments.add(fp.createFragment(1, null, null, false));
            } else if (tab.getId() == 4) {
                fragments.add(fp.createFragment(2, null, null, false));
            } else {
                fragments.add(new BlankFragment());
            }
        }
        // Titles and fragments are index-aligned, so page i shows titles[i]; setupWithViewPager
        // then builds the tab strip from the adapter's titles.
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initView(View rootView) {
        StatusBarUtil.setStatusBarColor(activity, com.selveno.bdbase.R.color.trans_0);
        StatusBarUtil.setLightMode(activity);
        elementsContainer = rootView.findViewById(R.id.elements);
        tabLayout = rootView.findViewById(R.id.tab);
        loadingView = rootView.findViewById(R.id.loading);
        scrollLayout = rootView.findViewById(R.id.scroll);
        viewPager = rootView.findViewById(R.id.view_pager);
        titleView = rootView.findViewById(R.id.title_view);

    }



    @Override
    public void onPageResume() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its task no longer calls the listener once the fragment is destroyed.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        // Before loadTabs has built the child fragments, only this fragment's own visibility is
        // updated.
        if (fragments != null) {
            for (BaseFragment fragment: fragments) {
                fragment.setUserVisible(visible);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The refresh hook opens the publish choice dialog; titleView is null until initView has
        // run.
        if (titleView != null) {
            titleView.showPublishDialog();
        }
    }

    /**
     * 渲染运营位
     */
    public final void renderElements(List<Element> elements) {
        // Clears earlier views first, so a repeated load replaces the content rather than
        // appending to it.
        elementsContainer.removeAllViews();
        for (Element element: elements) {
            // Only non-null elements whose element id is 1 are drawn, and an element the renderer
            // cannot build a view for is skipped.
            if (element == null || element.getElementid().intValue() != 1) {
                continue;
            }
            View view = elementRenderer.createView(element, activity, elementsContainer);
            if (view == null) {
                continue;
            }
            elementsContainer.addView(view);
        }
        elementsContainer.setFocusable(true);
        elementsContainer.setFocusableInTouchMode(true);
        elementsContainer.requestFocus();
    }

}
