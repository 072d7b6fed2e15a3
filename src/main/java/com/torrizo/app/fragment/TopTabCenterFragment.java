/*
 * Builds a tab strip over a ViewPager of child fragments, one per Page that PageListLoader returns
 * for tabId. initData starts a load only while no tabs exist. onLoaded keeps pages whose type is
 * registered, creates each one through FragmentFactory, drops BlankFragment results, and passes on
 * this fragment's listener and visibility. setupViewPager then links the adapter and tabs and
 * makes the selected tab bold. selectedIndex and tabId are kept across recreation under
 * "select_tab" and "tabId". Connect-error and too-many-requests overlays retry by building a fresh
 * loader when clicked.
 */
package com.torrizo.app.fragment;

import factory.FragmentFactory;

import registry.FragmentRegistry;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.data2.PageListLoader;
import app.toast.ToastUtil;

import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.torrizo.app.R;

import java.util.ArrayList;
import java.util.List;

public class TopTabCenterFragment extends BaseFragment {
    public SmartTabLayout tabLayout;
    public CustomViewPager viewPager;
    public List<BaseFragment> fragments;
    public List<String> titles;
    /**
     * Position in titles and fragments of the tab drawn bold. It is updated on page selection and
     * saved with the instance state.
     */
    public int selectedIndex;
    public NetErrView errorView;
    public PageListLoader pageLoader;
    public BusyConnectView busyView;
    /**
     * Defaults to 3 unless the arguments or the saved state supply a value. It is passed both to
     * loadPages and to every child created by FragmentFactory.
     */
    public int tabId = 3;

    @Override
    public void onPageResume() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_top_tab_center;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {

            // Bundle.getInt returns 0 for a missing key, so a bundle without "tabId" sets 0 rather
            // than keeping 3.
            tabId = arguments.getInt("tabId");
        }
    }

    public final void initLoader() {
        // A new loader is built on every call, including from the retry clicks below.
        pageLoader = new PageListLoader(getActivity(), this, new PageListLoader.Listener() {
            @Override
            public void onConnectError() {

                // The error view stays visible until clicked. Clicking it reloads and hides it.
                errorView.setVisibility(View.VISIBLE);
                errorView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onClick() {
                        initLoader();
                        errorView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onLoaded(List<Page> pages) {
                // Both lists are rebuilt from scratch on every load.
                fragments = new ArrayList<>();
                titles = new ArrayList<>();
                // Counts only kept pages, so it matches the page's position in fragments and
                // titles. For pages [unsupported, B, city], the city page gets index 1.
                int index = 0;
                for (Page page : pages) {
                    if (!FragmentRegistry.getInstance().supportedTypes.contains(page.getType())) {
                        continue;
                    }
                    BaseFragment fragment = FragmentFactory.create(Math.toIntExact(page.getId()), page.getType(), page.getConfig(), tabId);
                    if (fragment instanceof BlankFragment) {
                        continue;
                    }
                    if (fragment instanceof CityFragment) {
                        // The index is captured so an area change renames both the stored title
                        // and the tab text at that same position. This assumes the tab view is a
                        // TextView.
                        int finalIndex = index;
                        ((CityFragment) fragment).setAreaListener(new CityFragment.OnAreaChangeListener() {
                            @Override
                            public void onAreaChanged(String areaName) {
                                titles.set(finalIndex, areaName);
                                ((TextView) tabLayout.getTabAt(finalIndex)).setText(areaName);
                            }
                        });
                    }
                    // Children report to the same listener as this fragment.
                    fragment.setListener(listener);
                    // Each child starts with this fragment's current visibility; setUserVisible
                    // keeps them in step later.
                    fragment.setUserVisible(isUserVisible());
                    fragments.add(fragment);
                    titles.add(page.getTitle());
                    index++;
                }
                setupViewPager();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onTooManyRequests() {

                // Shows the busy overlay with its message. Clicking it reloads and hides the
                // overlay.
                busyView.setVisibility(View.VISIBLE);
                busyView.setText("\u5f53\u524d\u8bbf\u95ee\u4eba\u6570\u8fc7\u591a\uff0c\u8bf7\u79fb\u6b65\u5230\u6296\u97f3\u5fae\u89c6\u5feb\u624b\n\u5e73\u53f0\u641c\u7d22\u5e76\u5173\u6ce8\u5317\u6597\u878d\u5a92\u89c2\u770b");
                busyView.setClickListener(new BusyConnectView.ClickListener() {
                    @Override
                    public void onClick() {
                        initLoader();
                        busyView.setVisibility(View.GONE);
                    }
                });
            }
        });
        pageLoader.loadPages(tabId);
    }

    /**
     * Needs fragments and titles from onLoaded. setViewPager must come before updateTabStyles,
     * because getTabAt reads tabs created from the adapter. The offscreen limit of 1 keeps one
     * page on each side of the current one alive.
     */
    public final void setupViewPager() {
        viewPager.setAdapter(new QuickFragmentPageAdapter<BaseFragment>(
                getChildFragmentManager(), fragments, titles
        ));
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setViewPager(viewPager);
        updateTabStyles();
        // Registered through the tab layout, which passes on the pager's page events.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Walks every title index, making selectedIndex bold and the rest regular. Each tab view is
     * cast to TextView, and titles must be non-null. If selectedIndex is past the last tab, no tab
     * is bold.
     */
    public final void updateTabStyles() {
        for (int i = 0; i < titles.size(); i++) {
            View tabView = tabLayout.getTabAt(i);
            if (i == selectedIndex) {
                ((TextView) tabView).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                ((TextView) tabView).setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the saved tab and selection; without saved state the selection starts at 0.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt("tabId");
            selectedIndex = savedInstanceState.getInt("select_tab");
        } else {
            selectedIndex = 0;
        }
    }

    @Override
    public void onPause() {
        // Only VideoFragment children get an explicit onPause before this fragment pauses; other
        // children are left alone.
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof VideoFragment) {
                    f.onPause();
                }
            }
        }
        super.onPause();
    }

    // 保存 fragment 自定义状态
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 记录当前 tab
        outState.putInt("select_tab", selectedIndex);
        outState.putInt("tabId", tabId);
    }

    @Override
    public void initData() {
        // Skips reloading when tabs already exist, for example when the view is rebuilt but the
        // fields survive.
        if (titles == null || fragments == null) {
            initLoader();
        }
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.tab_viewpager);
        errorView = view.findViewById(R.id.net_error_view);
        busyView = view.findViewById(R.id.busy_view);
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                fragment.setUserVisible(userVisible);
            }
        }
    }
}
