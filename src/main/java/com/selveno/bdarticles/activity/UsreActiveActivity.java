/*
 * Shows the signed-in user's collection, subscription and history lists as three pager tabs,
 * starting on the tab given by the "num" extra. initData inflates the layout and finds the views.
 * initViews, which needs those views, builds the fragments and titles, wires the pager to the tab
 * layout and selects the starting tab. tabIndex is shared by the page listener, the tab text
 * sizing and the saved state, so the selected tab stays enlarged and survives recreation.
 */
package com.selveno.bdarticles.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.MyCollectionFragment;
import com.selveno.bdarticles.fragment.MyHistoryFragment;
import com.selveno.bdarticles.fragment.MySubscribeFragment;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import app.theme3.StatusBarUtil;

public class UsreActiveActivity extends NeedLoginActivity {
    private int tabIndex;// 0 收藏，1 订阅，2 历史
    private BaseImageView backButton;
    private EditText searchText;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private QuickFragmentPageAdapter<Fragment> pageAdapter;
    private List<Fragment> fragments;
    private String[] tabTitles;


    @Override
    public void onLoginChecked() {

    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Without a "num" extra the first tab, collection, is shown.
            tabIndex = getIntent().getIntExtra("num", 0);
        }

        // Titles and fragments are matched by index, in the same 0/1/2 order as tabIndex.
        tabTitles = new String[]{"收藏", "订阅", "历史",};

        fragments = new ArrayList<>();
        fragments.add(new MyCollectionFragment());
        fragments.add(new MySubscribeFragment());
        fragments.add(new MyHistoryFragment());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the search field, or the field gaining focus, calls AppRouter.logout with this
        // activity.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.logout(UsreActiveActivity.this);
            }
        });

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AppRouter.logout(UsreActiveActivity.this);
                }
            }
        });

        pageAdapter = new QuickFragmentPageAdapter<>(
            getSupportFragmentManager(), fragments, tabTitles
        );
        viewPager.setAdapter(pageAdapter);
        // The limit is larger than the three pages, so the pager keeps every fragment alive once
        // created instead of rebuilding it on swipes.
        viewPager.setOffscreenPageLimit(6);
        tabLayout.setViewPager(viewPager);

        // Sizes the tabs for the starting tabIndex here; later changes go through onPageSelected.
        updateTabTextSizes();

        // Registered through the tab layout, which forwards the pager's page events; each
        // selection stores the position and resizes the tab texts.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(
                int position, float positionOffset, int positionOffsetPixels
            ) {

            }

            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                updateTabTextSizes();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_user_active);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.tab_viewpager);
        backButton = findViewById(R.id.back_btn);
        searchText = findViewById(R.id.search_text);

    }

    /**
     * Enlarges the selected tab's text to 18 sp and sets the rest to 15 sp; the cast needs each
     * tab view to be a TextView.
     */
    private void updateTabTextSizes() {
        TextView textView;
        for (int i = 0; i < tabTitles.length; i++) {
            textView = (TextView) tabLayout.getTabAt(i);
            if (i == tabIndex) {
                textView.setTextSize(18);
            } else {
                textView.setTextSize(15);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the tab index from the intent with the last selected one, defaulting to 0.
        tabIndex = savedInstanceState.getInt("num", 0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("num", tabIndex);
    }

    /**
     * tabIndex chooses the starting tab: 0 collection, 1 subscribe, 2 history.
     */
    public static void start(Context context, int tabIndex) {
        Intent intent = new Intent(context, UsreActiveActivity.class);
        intent.putExtra("num", tabIndex);
        context.startActivity(intent);
    }
}
