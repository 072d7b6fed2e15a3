/*
 * Shows two tabbed lists for one user, the accounts they follow and their followers, with a count
 * beside each tab title. start passes the user id, the display name and the first tab as extras,
 * and initViews reads them before building a FollowFragment at index 0 and a FansFragment at index
 * 1. Each fragment gets a CountListener bound to its own index, so updateCount writes into the
 * matching tab's custom view. A header button opens CommendUserActivity.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.theme3.StatusBarUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.fragment.FansFragment;
import com.selveno.bdprofile.fragment.FollowFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import format.NumberFormatter;

public class FFUserActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backBtn, goCommendBtn;
    public TextView usernameText;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public QuickFragmentPageAdapter<Fragment> pagerAdapter;
    public List<Fragment> fragments;
    public String[] titles;

    public String userId, userName;
    public int selectedTab;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("id");
            // Tab 0 is used when the extra is missing.
            selectedTab = intent.getIntExtra("sel", 0);
            userName = intent.getStringExtra("name");
        }
        usernameText.setText(userName);
        backBtn.setOnClickListener(this);
        goCommendBtn.setOnClickListener(this);
        // The order of titles must match the order of the fragments below, because the adapter
        // pairs them by index and updateCount uses the same indexes.
        titles = new String[]{"\u5173\u6ce8", "\u7c89\u4e1d"};
        fragments = new ArrayList<>();
        fragments.add(FollowFragment.newInstance(userId, new CountListener() {
            @Override
            public void onCountChanged(int count) {
                updateCount(0, count);
            }
        }));
        fragments.add(FansFragment.newInstance(userId, new CountListener() {
            @Override
            public void onCountChanged(int count) {
                updateCount(1, count);
            }
        }));

        pagerAdapter = new QuickFragmentPageAdapter<>(getSupportFragmentManager(), fragments,
                titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both fragments alive while swiping, so neither is recreated and both
        // keep reporting their counts.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // Custom views are set after setupWithViewPager, because that call rebuilds the tabs from
        // the adapter and would drop any views set earlier.
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
        viewPager.setCurrentItem(selectedTab);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_ff_user);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        backBtn = findViewById(R.id.back);
        usernameText = findViewById(R.id.username);
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.tab_viewpager);
        goCommendBtn = findViewById(R.id.go_commend);
    }

    public final View createTabView(int index) {
        // Inflating with no parent means the root layout parameters in ff_tab_item are not
        // applied, and the tab supplies its own.
        View view = getLayoutInflater().inflate(R.layout.ff_tab_item, null, false);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(titles[index]);
        return view;
    }

    public final void updateCount(int index, int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // A count that arrives before the custom views exist, or for a missing tab, is dropped
        // instead of failing.
        if (tab != null && tab.getCustomView() != null) {
            TextView countText = tab.getCustomView().findViewById(R.id.count_text);
            countText.setText(NumberFormatter.format(count));
            // A count of zero hides the badge so an empty list shows only its title; negative
            // counts are hidden too.
            if (count > 0) {
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.go_commend) {
            CommendUserActivity.start(FFUserActivity.this);
        }
    }

    /**
     * 关注/粉丝数量更新监听器
     */
    public interface CountListener {
        /**
         * 触发更新
         *
         * @param count 数量
         */
        void onCountChanged(int count);
    }

    public static void start(BaseActivity context, String userId, String userName, int
            selectedTab, ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(context, FFUserActivity.class);
        intent.putExtra("id", userId);
        intent.putExtra("name", userName);
        intent.putExtra("sel", selectedTab);
        // The activity is started for a result, so the caller's callback runs when this screen
        // closes.
        context.startForResult(intent, callback);
    }

    /**
     * Left empty, so this screen does no login or loading work of its own from checkLogin.
     */
    @Override
    public void checkLogin() {
    }
}
