/*
 * Shows all regions as a vertical tab list beside a ViewPager2: a fixed "推荐" tab comes first, then
 * one tab per top-level region whose page lists that region's children. The region search
 * presenter runs the same query at start and on pull-to-refresh. Each result goes to bindRegions,
 * which rebuilds the titles, fragments and both adapters. The pager callback and tab listener are
 * registered only once and keep the tab and pager positions in step through currentTab.
 */
package com.selveno.bdregion.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdregion.fragment.RegionCommendFragment;
import com.selveno.bdregion.fragment.RegionListFragment;
import com.selveno.bdarticles.adapter.VerticalPagerAdapter2;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.selveno.bdviews.verticaltab.VerticalTabLayout;
import com.selveno.bdviews.verticaltab.adapter.TabAdapter;
import com.selveno.bdviews.verticaltab.widget.ITabView;
import com.selveno.bdviews.verticaltab.widget.TabView;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.theme3.ThemeStore;

import region.presenter.RegionSearchPresenter;

import app.toast.ToastUtil;

import app.theme3.StatusBarUtil;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class CircleRegionAllActivity extends BaseActivity implements OnRefreshListener {
    private BaseImageView backButton;
    private int selectedTabColor;
    private int unselectedTabColor;
    private String[] tabTitles;
    private VerticalTabLayout verticalTabLayout;
    private ViewPager2 contentPager;
    private CustomSmartRefreshLayout refreshLayout;
    private int tabTextSize;
    private List<BaseFragment> fragments;
    private RegionSearchPresenter regionPresenter;
    /**
     * Index the pager was last moved to by a tab click; it is used to skip repeated clicks and to
     * decide between a smooth or an instant move.
     */
    private int currentTab = 0;
    private EditText searchInput;
    /**
     * Guards bindRegions so that later refreshes do not register the pager and tab listeners
     * again.
     */
    private boolean pagerListenersAdded;

    /**
     * Sets click handlers, creates the presenter and starts the first query; the views come from
     * initData, which must run first.
     */
    @Override
    public void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleSearchActivity.start(CircleRegionAllActivity.this);
            }
        });

        regionPresenter = new RegionSearchPresenter(CircleRegionAllActivity.this, CircleRegionAllActivity.this, new RegionSearchPresenter.RegionSearchListener() {
            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onLoading() {
                // Ends the pull-to-refresh animation whenever the presenter reports loading.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoaded(List<RegionItem> data) {
                bindRegions(data);
            }
        });
        // Loads the first data set; onRefresh repeats the same query.
        regionPresenter.searchRegions(1, null, -1);
        // Only pull-to-refresh is allowed, because the whole region tree comes back in one query.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // Sets the status bar style before inflating the layout, then looks up the views that
        // initViews and bindRegions use.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdbase.R.color.white);
        setContentView(R.layout.activity_circle_region_all);
        backButton = findViewById(R.id.back);
        searchInput = findViewById(R.id.search);
        verticalTabLayout = findViewById(R.id.tab);
        contentPager = findViewById(R.id.view_pager);
        refreshLayout = findViewById(R.id.refresh);
    }

    /**
     * For example, 3 regions give 4 titles: index 0 is "推荐" and region i sits at index i + 1,
     * matching fragment i + 1. The cast needs getChildren() to return an ArrayList at runtime.
     */
    private void bindRegions(List<RegionItem> data) {
        tabTitles = new String[data.size() + 1];
        fragments = new ArrayList<>();
        int i = 0;
        tabTitles[i] = "推荐";
        fragments.add(RegionCommendFragment.newInstance());

        for (i = 0; i < data.size(); i++) {
            RegionItem item = data.get(i);
            fragments.add(RegionListFragment.newInstance((ArrayList<RegionItem>) item.getChildren()));
            tabTitles[i + 1] = item.getRegionName();
        }

        // tab选中、未选中字体颜色
        if (ThemeStore.isDarkTheme(this)) {
            // Dark theme uses a gray for the selected text, while the light theme uses the region
            // tab color; unselected text uses the same gray in both themes.
            selectedTabColor = ResourcesCompat.getColor(getResources(), com.selveno.bdbase.R.color.gray_10, getTheme());
        } else {
            selectedTabColor = ResourcesCompat.getColor(getResources(), R.color.regionTabSelect, getTheme());
        }
        unselectedTabColor = ResourcesCompat.getColor(getResources(), com.selveno.bdbase.R.color.gray_3, getTheme());
        // tab文字大小
        tabTextSize = 15;
        // A new pager adapter and a new tab adapter are installed on each load, so a refresh
        // replaces every page.
        VerticalPagerAdapter2 adapter = new VerticalPagerAdapter2(this, fragments);
        contentPager.setAdapter(adapter);
        verticalTabLayout.setTabAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
                ITabView.TabTitle.Builder tabBuilder = new ITabView.TabTitle.Builder()
                        .setContent(tabTitles[position])
                        .setTextColor(selectedTabColor, unselectedTabColor)
                        .setTextSize(tabTextSize)
                        .setTextTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
                return tabBuilder.build();
            }

            @Override
            public ITabView.TabIcon getIcon(int position) {
                return null;
            }

            @Override
            public ITabView.TabBadge getBadge(int position) {
                return null;
            }

            @Override
            public int getBackground(int position) {
                return 0;
            }
        });

        // The pager callback and tab listener read fields only, so they are registered once.
        if (pagerListenersAdded) {
            // The listeners read tabTitles, currentTab and the views through fields, so the ones
            // from the first load keep working after a refresh.
            return;
        }
        pagerListenersAdded = true;
        contentPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Swiping the pager moves the tab selection to match.
                verticalTabLayout.setTabSelected(position);
            }
        });

        verticalTabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                // A click on the tab already recorded as current does nothing.
                if (currentTab == position) {
                    return;
                }
                // Only moves to a neighboring tab animate: 0 to 1 scrolls smoothly, while 0 to 3
                // jumps straight there.
                contentPager.setCurrentItem(position, Math.abs(currentTab - position) > 1 ? false : true);
                currentTab = position;
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
    }

    @Override
    public void checkLogin() {

    }

    /**
     * Repeats the initial query; its result goes through bindRegions again, and onLoading stops
     * this refresh animation.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        regionPresenter.searchRegions(1, null, -1);
    }
}
