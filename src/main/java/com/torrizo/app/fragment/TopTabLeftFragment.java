/*
 * Builds a left-aligned tab strip over a ViewPager of child fragments from the pages
 * PageListLoader returns for tabId, plus a search button that opens SearchActivity. initData wires
 * the button and starts loading only while no tabs exist. onLoaded hands the pages to buildTabs,
 * which filters and creates the children and then links the adapter and tabs, with this class as
 * the page-change listener. The selected tab is drawn larger and bold, and its index and tabId are
 * kept across recreation under "select_tab" and "tabId". Connect-error and busy overlays retry by
 * building a fresh loader.
 */
package com.torrizo.app.fragment;

import factory.FragmentFactory;

import registry.FragmentRegistry;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.data2.PageListLoader;
import app.toast.ToastUtil;

import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.torrizo.app.R;

import java.util.ArrayList;
import java.util.List;

public class TopTabLeftFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public SmartTabLayout tabLayout;
    public CustomViewPager viewPager;
    public List<BaseFragment> fragments;
    public List<String> titles;
    /**
     * Position in titles and fragments of the highlighted tab, updated by onPageSelected.
     */
    public int selectedIndex = 0;
    public ImageView searchButton;
    public NetErrView errorView;
    public PageListLoader pageLoader;
    public BusyConnectView busyView;
    /**
     * Defaults to 2 unless the arguments or the saved state supply a value. It is sent to
     * loadPages and to each created child.
     */
    public int tabId = 2;

    @Override
    public void onPageResume() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_top_tab_left;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {

            // Bundle.getInt returns 0 for a missing key, so a bundle without "tabId" sets 0 rather
            // than keeping 2.
            tabId = arguments.getInt("tabId");
        }
    }

    public final void initLoader() {
        // Uses the inherited activity field as context. A fresh loader is built on every call,
        // including retries.
        pageLoader = new PageListLoader(activity, this, new PageListLoader.Listener() {
            @Override
            public void onConnectError() {

                // The error view stays up until clicked, then reloads and hides itself.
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
                buildTabs(pages);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onTooManyRequests() {

                // Only shows the overlay and wires the retry; its text is fixed once in initView.
                busyView.setVisibility(View.VISIBLE);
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
     * Keeps only pages whose type is registered and skips BlankFragment results. The running index
     * therefore equals each kept page's position in both lists: for pages [unsupported, B, city],
     * the city tab is index 1.
     */
    public final void buildTabs(List<Page> pages) {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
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
                // The captured index lets an area change rename both the stored title and the
                // tab's TextView at that position.
                int finalIndex = index;
                ((CityFragment) fragment).setAreaListener(new CityFragment.OnAreaChangeListener() {
                    @Override
                    public void onAreaChanged(String areaName) {
                        titles.set(finalIndex, areaName);
                        ((TextView) tabLayout.getTabAt(finalIndex)).setText(areaName);
                    }
                });
            }
            // Children share this fragment's listener and start with its current visibility.
            fragment.setListener(listener);
            fragment.setUserVisible(isUserVisible());
            fragments.add(fragment);
            titles.add(page.getTitle());
            index++;
        }
        // The offscreen limit keeps one page on each side of the current one alive. The tabs must
        // be linked to the pager before updateTabStyles can read them with getTabAt.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new QuickFragmentPageAdapter<BaseFragment>(
                getChildFragmentManager(), fragments, titles
        ));
        tabLayout.setViewPager(viewPager);
        updateTabStyles();
        // This class itself receives page events through the tab layout.
        tabLayout.setOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Records the new page and restyles every tab.
        selectedIndex = position;
        updateTabStyles();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public final void updateTabStyles() {
        // Each tab view is cast to TextView. The selected tab gets size 18 in bold and the others
        // 15 in regular, both in the sp units of setTextSize(float). If selectedIndex is past the
        // last tab, every tab stays at 15.
        for (int i = 0; i < titles.size(); i++) {
            View tabView = tabLayout.getTabAt(i);
            if (i == selectedIndex) {
                ((TextView) tabView).setTextSize(18); // 选中时加大
                ((TextView) tabView).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                ((TextView) tabView).setTextSize(15); // 未选中默认
                ((TextView) tabView).setTypeface(Typeface.DEFAULT);
            }
        }
    }

    public final void openSearch() {
        // Starts SearchActivity from the host activity.
        startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    public void initData() {
        // The button listener is attached on every initData, but pages load only while no tabs
        // exist.
        searchButton.setOnClickListener(this);
        if (titles == null || fragments == null) {
            initLoader();
        }
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.tab_viewpager);
        searchButton = view.findViewById(R.id.nav_search);
        errorView = view.findViewById(R.id.net_error_view);
        busyView = view.findViewById(R.id.busy_view);
        // The busy text is set once here, so every later onTooManyRequests shows the same message.
        busyView.setText("\u5f53\u524d\u8bbf\u95ee\u4eba\u6570\u8fc7\u591a\uff0c\u8bf7\u79fb\u6b65\u5230\u6296\u97f3\u5fae\u89c6\u5feb\u624b\n\u5e73\u53f0\u641c\u7d22\u5e76\u5173\u6ce8\u5317\u6597\u878d\u5a92\u89c2\u770b");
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the tab id and selection.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt("tabId");
            // 从 savedInstanceState 中读取自定义 fragment 状态
            selectedIndex = savedInstanceState.getInt("select_tab");
        } else {
            // 默认状态
            selectedIndex = 0;
        }
    }

    @Override
    public void onPause() {
        // Only VideoFragment children get an explicit onPause before this fragment pauses.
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
    public void onClick(View v) {
        // Only the search button is handled here; clicks from any other view do nothing.
        if (v == searchButton) {
            openSearch();
        }
    }
}
