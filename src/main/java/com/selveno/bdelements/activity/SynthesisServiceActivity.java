/*
 * Tabbed service screen whose tabs come from a page list fetched by PageListLoader. When the list
 * arrives, initTabs turns each page into a fragment and drops pages that yield a BlankFragment. It
 * then feeds matching lists of fragments and titles to a QuickFragmentPageAdapter bound to the
 * TabLayout. initData must run before initViews, which sets click handlers on the home and mine
 * views found there. The home view closes the screen; the mine button, hidden in initData, opens
 * MyFaceChangingTaskActivity when clicked.
 */
package com.selveno.bdelements.activity;

import factory.FragmentFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.data2.PageListLoader;
import app.theme3.StatusBarUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.fragment.FictionSearchFragment;
import com.selveno.bdelements.fragment.FunServiceFragment;
import com.selveno.bdelements.fragment.HotVoiceFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.List;

public class SynthesisServiceActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context context) {
        Intent intent = new Intent(context, SynthesisServiceActivity.class);
        context.startActivity(intent);
    }

    public ImageView topPersonView;

    public ImageView homeView;
    public Button mineButton;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;

    /**
     * Set only from the loader callback; initTabs reads it, so it must not run before a list has
     * loaded.
     */
    public List<Page> pages;
    public PageListLoader pageListLoader;
    /**
     * Parallel to the adapter's fragment list: entry i titles tab i.
     */
    public List<String> tabTitles;

    @Override
    public void initViews() {
        topPersonView.setImageDrawable(APNGDrawable.fromAsset(this, "top_person.png"));
        homeView.setOnClickListener(this);
        mineButton.setOnClickListener(this);
        loadPages();
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_synthesis_service);
        StatusBarUtil.setTransparentStatusBar(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        BaseImageView backView = findViewById(R.id.synth_top_back);
        ImageView languageView = findViewById(R.id.synth_person_top);
        topPersonView = findViewById(R.id.top_person);
        homeView = findViewById(R.id.synth_home);
        tabLayout = findViewById(R.id.synth_tab);
        viewPager = findViewById(R.id.synth_pager);
        mineButton = findViewById(R.id.mine);
        mineButton.setVisibility(View.GONE);
        tabLayout.setTabRippleColorResource(R.color.trans_0);
    }

    /**
     * Builds tab i from the fa_tab layout, with tabTitles[i] as its text; the divider is hidden on
     * the first tab only, so three tabs show dividers on tabs 1 and 2.
     */
    public final View createTabView(int index) {
        View tabView = View.inflate(this, R.layout.fa_tab, null);
        TextView title = tabView.findViewById(R.id.fa_tab_name);
        title.setText(tabTitles.get(index));

        View divider = tabView.findViewById(R.id.fa_tab_line);
        divider.setVisibility(index == 0? View.GONE: View.VISIBLE);

        return tabView;
    }

    public final void initTabs() {
        // Fragments and titles are appended in the same step after the blank check, which keeps
        // their indexes aligned; an empty page list gives an adapter with no tabs.
        List<BaseFragment> fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        if (pages.size() > 0) {
            for (Page page: pages) {
                BaseFragment fragment = null;
                // Negative ids are built-in local pages
                if (page.getId() == -6L) {
                    new StringBuilder().append("initTabs: ").append(page.getTitle());
                    fragment = new HotVoiceFragment();
                } else if (page.getId() == -5L) {
                    fragment = new FunServiceFragment();
                } else if (page.getId() == -4L){
                    fragment = new FictionSearchFragment();
                } else {
                    // Math.toIntExact throws ArithmeticException if a page id does not fit in an
                    // int.
                    fragment = FragmentFactory.create(Math.toIntExact(page.getId()), page.getType(), page.getConfig(), 9);
                }
                // A BlankFragment result is skipped, so that page gets neither a tab nor a title.
                if (fragment instanceof BlankFragment) {
                    continue;
                }
                fragment.setUserVisible(true);
                fragments.add(fragment);
                tabTitles.add(page.getTitle());
                new StringBuilder().append("initTabs: ").append(page.getId());
            }
        }
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so custom views can only be set
        // after it; a null from getTabAt is skipped.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
    }

    public final void loadPages() {
        // The loader and its listener are created once and reused; every call still requests the
        // list again.
        if (pageListLoader == null) {
            pageListLoader = new PageListLoader(this, this, new PageListLoader.Listener() {
                @RequiresApi(api = Build.VERSION_CODES.R)
                @Override
                public void onLoaded(List<Page> newPages) {
                    // Copies the received pages into a new ArrayList before building the tabs.
                    pages = newPages.stream().collect(Collectors.toCollection(ArrayList::new));
                    initTabs();
                }

                @Override
                public void onConnectError() {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onTooManyRequests() {

                }
            });
        }
        pageListLoader.loadPages(9);
    }

    @Override
    public void onClick(View v) {
        // Compares view references, so only the exact home and mine views react.
        if (v == homeView) {
            finish();
        } else if (v == mineButton) {
            Intent intent = new Intent(this, MyFaceChangingTaskActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void checkLogin() {

    }
}
