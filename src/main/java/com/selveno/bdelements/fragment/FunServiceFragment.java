/*
 * Hosts two tabs, a photo face-swap page (FunPhotoFragment) and a video face-swap page
 * (FunVideoFragment), in a pager linked to a TabLayout. initData builds the fragments and titles
 * in matching order, attaches the adapter, then gives each tab a custom layout showing its title.
 * tabTitles must be filled before createTabView reads it by position.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FunServiceFragment extends BaseFragment {

    public TabLayout tabLayout;
    public CustomViewPager tabPager;

    public List<String> tabTitles;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fun_service;
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void initData() {
        setupTabs();
    }

    @Override
    public void onPageResume() {

    }


    public final void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        tabTitles.add("照片换脸");
        tabTitles.add("视频换脸");

        fragments.add(new FunPhotoFragment());
        fragments.add(new FunVideoFragment());

        // Uses the child fragment manager so the two pages are nested under this fragment's
        // lifecycle.
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(getChildFragmentManager(), fragments, tabTitles);
        tabPager.setAdapter(adapter);
        // Creates one tab per adapter page, so getTabAt must run after this call; the loop relies
        // on titles and fragments having the same count.
        tabLayout.setupWithViewPager(tabPager);

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
    }

    public final View createTabView(int position) {
        // Inflated with no parent because TabLayout attaches the view itself through
        // setCustomView.
        View tabView = View.inflate(this.activity, R.layout.fun_service_tab, null);
        TextView tabNameText = tabView.findViewById(R.id.fa_tab_name);
        tabNameText.setText(tabTitles.get(position));

        return tabView;
    }

    @Override
    public void initView(View rootView) {
        tabLayout = rootView.findViewById(R.id.fun_tab);
        tabPager = rootView.findViewById(R.id.fun_pager);
    }

}
