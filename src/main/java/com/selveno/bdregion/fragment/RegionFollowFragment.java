/*
 * Shows a paged list of items loaded through ThemeArtPresenter and keeps regionFollowVertical in
 * step with it, while reporting scroll activity to a listener. initData wires the refresh layout,
 * the presenter, the load-more label, a scroll listener and a one-second scheduler.
 * Pull-to-refresh or markActive resets page to 1 and reloads both the list and
 * regionFollowVertical. The refresh layout's load-more gesture pages regionFollowVertical, while
 * the load-more label pages the list. The page, loading and lastScrollTime fields are shared
 * between these callbacks.
 */
package com.selveno.bdregion.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.RegionFollowViewAdapter;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdregion.view.follow.NoFollowView;
import com.selveno.bdregion.view.follow.RegionFollowHorizontal;
import com.selveno.bdregion.view.follow.RegionFollowVertical;
import com.selveno.bdregion.view.follow.UserCommendVertical;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import region.presenter.ThemeArtPresenter;

import app.toast.ToastUtil;

import debug.DebugLog;

public class RegionFollowFragment extends CheckLoginFragment
                              implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Milliseconds without a scroll event before the scheduler reports the view as idle; since the
     * check runs once a second, idle is reported roughly two to three seconds after the last
     * scroll.
     */
    public final static int SCROLL_IDLE_TIME = 2000;
    public ThemeArtPresenter followPresenter;
    public RegionFollowVertical regionFollowVertical;
    public NoFollowView noFollowView;
    public NoScrollListview followedList;
    public RegionFollowViewAdapter adapter;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    public TextView loadMoreView;
    public NestedScrollView scrollView;
    /**
     * Written on the main thread by the scroll listener and read on the scheduler's thread, hence
     * volatile.
     */
    public volatile long lastScrollTime;
    public ScheduledExecutorService scheduler;
    /**
     * Stops the load-more label from starting a second request while one is in flight; it is set
     * before each loadThemeArts call and cleared in onLoading.
     */
    public boolean loading = false;
    /**
     * Next page to request, starting at 1; it only advances when a page returns at least one item,
     * and page 1 replaces the adapter contents instead of appending.
     */
    public int page = 1;
    public int pageSize = 6;

    public RegionFollowFragment(){
    }

    /**
     * This gesture pages regionFollowVertical only; the list below is paged through the load-more
     * label instead.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        regionFollowVertical.loadPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_follow;
    }

    @Override
    public void initArguments(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
        this.noFollowView = view.findViewById(R.id.no_follow);
        RegionFollowHorizontal regionFollowHorizontal = view.findViewById(R.id.region_follow_horizontal);
        UserCommendVertical userCommendVertical = view.findViewById(R.id.user_commend_vertical);
        this.followedList = view.findViewById(R.id.followed_list);
        this.regionFollowVertical = view.findViewById(R.id.region_follow_vertical);
        this.refreshLayout = view.findViewById(R.id.refresh);
        this.loadingView = view.findViewById(R.id.loading);
        this.loadMoreView = view.findViewById(R.id.load_more);
        this.scrollView = view.findViewById(R.id.scrollView);
    }

    @Override
    public void initData() {
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        regionFollowVertical.setListener(new RegionFollowVertical.VerticalListener() {
        });

        adapter = new RegionFollowViewAdapter(this.activity);
        this.followedList.setAdapter(adapter);
        this.followedList.setLayoutManager(new LinearLayoutManager(this.activity));
        this.followedList.addItemDecoration(new SpaceItemDecoration(8));
        // Request results come back through these callbacks, which advance page and switch between
        // the list and the empty view.
        this.followPresenter = new ThemeArtPresenter(this.activity, this, new ThemeArtPresenter.ThemeArtListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            // Clears the loading flag, restores the label text and ends any running refresh
            // animation, so refresh and label requests are both reset here.
            @Override
            public void onLoading() {
                loading = false;
                loadMoreView.setText("加载更多");
                refreshLayout.finishRefresh();
                if (loadingView.getVisibility() == View.VISIBLE){
                    loadingView.hide();
                }
            }

            @Override
            public void onLoaded(List<RegionItem> items) {
                // Page 1 replaces the list and decides whether the empty view or the list is
                // shown, while later pages only append. Example: an empty first page shows
                // noFollowView and leaves page at 1.
                if (page == 1){
                    if (items.size() > 0){
                        noFollowView.setVisibility(View.GONE);
                        followedList.setVisibility(View.VISIBLE);
                        loadMoreView.setVisibility(View.VISIBLE);
                    } else {
                        noFollowView.setVisibility(View.VISIBLE);
                        followedList.setVisibility(View.GONE);
                        loadMoreView.setVisibility(View.GONE);
                    }

                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                }
                if (items.size() > 0){
                    page++;
                }
                // A short page means there is no more data. With pageSize 6, a page of 4 items
                // hides the label even though page still advances, whereas a full page of 6 keeps
                // it visible.
                if (items.size() < pageSize){
                    loadMoreView.setVisibility(View.GONE);
                }
            }
        });

        // Only a logged-in user triggers a request; otherwise the empty view is shown and the
        // loading overlay fades out over 500 ms before it is removed from layout.
        if (DebugLog.isLoggedIn(this.activity)){
            this.loading = true;
            this.followPresenter.loadThemeArts(this.page, this.pageSize, 1, 10);
        } else {
            noFollowView.setVisibility(View.VISIBLE);
            followedList.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            if (loadingView.getVisibility() == View.VISIBLE){
                loadingView.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
            }
        }
        // regionFollowVertical reloads its first page whether or not the user is logged in.
        regionFollowVertical.reloadFirstPage();

        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a request is pending, so the same page is not requested
                // twice.
                if (loading){
                    return;
                }
                loading = true;
                loadMoreView.setText("正在加载...");
                followPresenter.loadThemeArts(page, pageSize, 1, 10);
            }
        });

        // Reports the idle state once the scroll view has not moved for a while
        lastScrollTime = System.currentTimeMillis();
        // A single-thread scheduler checks once a second after a one-second delay, and it keeps
        // calling onScrollChanged(false) every second for as long as the view stays idle.
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > SCROLL_IDLE_TIME && listener != null){
                    listener.onScrollChanged(false, RegionFollowFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Each scroll stamps the time, which restarts the idle countdown, and reports the
                // active state at once.
                lastScrollTime = System.currentTimeMillis();
                if (listener != null){
                    listener.onScrollChanged(true, RegionFollowFragment.this);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scheduler only exists once initData has run; shutting it down stops further idle
        // checks after the fragment is gone.
        if (scheduler != null){
            scheduler.shutdown();
        }
    }

    @Override
    public void markActive() {
        super.markActive();
        // refreshLayout is null until initView binds it; autoRefresh starts the refresh animation
        // and leads into onRefresh.
        if (refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting page before the request makes onLoaded treat the reply as page 1 and replace
        // the list.
        page = 1;
        if (DebugLog.isLoggedIn(this.activity)){
            this.loading = true;
            this.followPresenter.loadThemeArts(this.page, this.pageSize, 1, 10);
        } else {
            noFollowView.setVisibility(View.VISIBLE);
            followedList.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            // No request is made when logged out, so no presenter callback will end the refresh,
            // and it is finished here instead.
            this.refreshLayout.finishRefresh();
        }
        regionFollowVertical.reloadFirstPage();
    }

    @Override
    public void onPageResume() {
    }
}
