/*
 * Shows two tabs backed by MyFunPhotoFragment and MyFunVideoFragment in a ViewPager. initData
 * binds the views, then initViews wires the back button and calls setupTabs. setupTabs fills
 * titles before createTabView reads them. Tab styling is applied by hand: each tab gets a custom
 * label view, and a listener switches it between white text on one background when selected and
 * black text on another when not.
 */
package com.selveno.bdelements.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.fragment.MyFunPhotoFragment;
import com.selveno.bdelements.fragment.MyFunVideoFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.theme3.StatusBarUtil;

public class MyFaceChangingTaskActivity extends BaseActivity {
    // 返回
    public ImageView backButton;
    /**
     * Set by setupTabs; index i is the label of tab i and of fragment i.
     */
    public List<String> titles;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void initData() {
        setContentView(R.layout.activity_my_face_changing_task);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        tabLayout = findViewById(R.id.fun_tab);
        viewPager = findViewById(R.id.fun_pager);
        backButton = findViewById(R.id.back_btn);
        tabLayout.setTabRippleColorResource(R.color.white);
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(v -> finish());
        setupTabs();
    }

    /**
     * Inflates a tab label with titles[position]; position 0 is given the selected styling when
     * created, matching the pager's starting page.
     */
    public final View createTabView(int position) {
        View tabView = View.inflate(this, R.layout.fun_service_tab, null);
        TextView tv = tabView.findViewById(R.id.fa_tab_name);
        tv.setText(titles.get(position));
        if (position == 0) {
            tv.setBackgroundResource(R.drawable.fun_service_tab_btn);
            tv.setTextColor(0xFFFFFFFF);
        }
        return tabView;
    }
    public final void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add("照片换脸");
        titles.add("视频换脸");

        fragments.add(new MyFunPhotoFragment());
        fragments.add(new MyFunVideoFragment());

        // The adapter gets the same titles list in the same order as the fragments.
        QuickFragmentPageAdapter pageAdapter =
                new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pageAdapter);

        // setupWithViewPager creates the tabs from the adapter, so the custom views can only be
        // set afterwards, in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // requireNonNull throws if a tab has no custom view; the loop below gives every
                // tab one.
                TextView tv = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.fa_tab_name);
                tv.setTextColor(0xFFFFFFFF);
                tv.setBackgroundResource(R.drawable.fun_service_tab_btn);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.fa_tab_name);
                tv.setTextColor(0xFF000000);
                tv.setBackgroundResource(R.drawable.fun_service_tab1_btn);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // Replaces each tab's default view with a custom label; a null tab from getTabAt is
        // skipped.
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
    }

    /**
     * Empty override, so this screen runs no login check.
     */
    @Override
    public void checkLogin() { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
}
