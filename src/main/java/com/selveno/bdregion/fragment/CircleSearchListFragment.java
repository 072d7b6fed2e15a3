/*
 * Builds the search results pager. It always has a combined tab first and a user tab last, with
 * circle, live and replay tabs in between only when their routers return a fragment. Titles and
 * fragments are added in step, so tab i always labels page i. onMessage passes each message on to
 * every page.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.fragment.FragmentRouter;
import app.fragment.SecondaryFragmentRouter;

/**
 * 圈子搜索结果页面
 */
public class CircleSearchListFragment extends BaseFragment {

    public TabLayout tabLayout;

    public ViewPager viewPager;

    /**
     * 选项卡的标题
     */
    public String[] tabTitles;

    /**
     * 搜索结果的页面
     */
    public List<BaseFragment> fragments;

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_search_list;
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void initView(View rootView) {
        tabLayout = rootView.findViewById(R.id.tab);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        // The same arguments bundle goes to every page factory, so all tabs search with the same
        // input.
        Bundle args = getArguments();
        List<String> titles = new ArrayList<>();

        fragments = new ArrayList<>();

        // 搜索结果的整合页面
        SearchResultFragment resultFragment = SearchResultFragment.newInstance(args);
        // The combined page can switch tabs by position. Positions follow the fragments list, so
        // they shift when an optional tab is missing: without the circle tab, position 1 is the
        // live tab.
        resultFragment.setListener(new SearchResultFragment.OnTabChangeListener() {
            @Override
            public void onTabChanged(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        fragments.add(resultFragment);
        titles.add("综合");

        // A null result means the router made no page, so both the tab and its title are left out.
        BaseFragment circleFragment = FragmentRouter.getInstance().createFragmentFromBundle(args);
        if (circleFragment != null) {
            fragments.add(circleFragment);
            titles.add("圈子");
        }

        BaseFragment liveVodFrament = SecondaryFragmentRouter.getInstance().createFragmentFromArgs(args);
        if (liveVodFrament != null) {
            fragments.add(liveVodFrament);
            titles.add("直播");
        }
        BaseFragment dateFragement = SecondaryFragmentRouter.getInstance().createFragmentFromBundle(args);
        if (dateFragement != null) {
            fragments.add(dateFragement);
            titles.add("回看");
        }

        UserSearchFragment userFragment = UserSearchFragment.newInstance(args);
        fragments.add(userFragment);
        titles.add("用户");
        tabTitles = titles.toArray(new String[0]);

        // TabLayout listens for adapter changes after this call, so its tabs are filled in when
        // the adapter is set on the next line.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setAdapter(new QuickFragmentPageAdapter<>(getChildFragmentManager(), fragments, tabTitles));
        // There are at most five pages, so a limit of 5 keeps every page loaded and switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void onMessage(String message) {
        // A message that arrives before initData has built the list is dropped.
        if (fragments == null) {
            return;
        }

        for (BaseFragment fragment : fragments) {
            fragment.onMessage(message);
        }
    }
}
