/*
 * Shows one scrolling column of elements loaded through HomeElementLoader, with pull-to-refresh,
 * and reports scroll activity to the inherited listener. initView binds the views, and initData
 * creates the ElementHelper and a one-thread scheduler. Each second that scheduler reports
 * scrolling as stopped if no scroll event came in for over 2000 ms, while the scroll listener
 * stamps lastScrollTime and reports scrolling as active. onPageResume builds a loader and starts a
 * load; onLoaded stores the list and renderElements rebuilds the content. The helper's tracker
 * follows the lifecycle: it is paused in onPause, resumed in onResume, and released in onDestroy
 * together with the scheduler.
 */
package com.torrizo.app.fragment;

import element.ElementHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import app.data2.HomeElementLoader;
import app.toast.ToastUtil;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.torrizo.app.R;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.jetbrains.annotations.NotNull;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SingleTitleFragment extends BaseFragment implements OnRefreshListener {

    public LinearLayout contentLayout;
    public NestedScrollView scrollView;
    public LoadingView loadingView;
    public CustomSmartRefreshLayout refreshLayout;
    /**
     * Created in initData and shut down before it is replaced and again in onDestroy, so at most
     * one stop-check task keeps ticking.
     */
    public ScheduledExecutorService scheduler;
    public List<Element> elements;
    public HomeElementLoader dataLoader;
    public ElementHelper presenter;
    /**
     * Wall-clock milliseconds of the latest scroll event. The scroll listener writes it on the UI
     * thread, and the scheduler task reads it on its own thread.
     */
    public long lastScrollTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_single_title;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void onDestroy() {
        // Null when initData never ran, so it is checked before shutdown.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        if (presenter != null) {

            presenter.getTracker().release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {

            presenter.getTracker().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.getTracker().resume();
        }
    }

    @Override
    public void onPageResume() {
        // Every resume builds a new loader and reloads, replacing dataLoader and re-rendering the
        // content when data arrives.
        initLoader();
    }

    @Override
    public void initData() {
        presenter = new ElementHelper();
        lastScrollTime = System.currentTimeMillis();
        // If initData runs again, the old scheduler is stopped first so two stop-check tasks never
        // run side by side.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        // The task below first runs 1 s after scheduling and then every 1 s.
        scheduler = Executors.newScheduledThreadPool(1);

        // Reports the scroll as stopped once no scroll event came in for two seconds
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                // The gap must be strictly over 2000 ms. With the last scroll at 10.0 s, the tick
                // at 12.0 s sees exactly 2000 and skips, and the tick at 13.0 s reports. While
                // idle, the report then repeats every second, and it is made from the scheduler
                // thread.
                if (System.currentTimeMillis() - lastScrollTime > 2000 && listener != null) {
                    listener.onScrollChanged(false, SingleTitleFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        // Each scroll change feeds the tracker, resets the idle clock and reports scrolling as
        // active.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (presenter != null) {
                    presenter.getTracker().onScroll();
                }
                lastScrollTime = System.currentTimeMillis();

                if (listener != null) {
                    listener.onScrollChanged(true, SingleTitleFragment.this);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        contentLayout = view.findViewById(R.id.content);
        loadingView = view.findViewById(R.id.loading);
        scrollView = view.findViewById(R.id.scroll_view);
        refreshLayout = view.findViewById(R.id.refresh);
    }


    /**
     * The refresh listener is attached here, not in initView, so pull-to-refresh works only after
     * a first load has been started. onRefresh needs dataLoader to exist.
     */
    public final void initLoader() {


        dataLoader = new HomeElementLoader(0, getActivity(), this, new HomeElementLoader.Listener() {
            @Override
            public void onConnectError() {
                refreshLayout.finishRefresh();
                // Each connect error appends a new error view to the content. Clicking it retries
                // with the same argument 2 and removes only that view; a later successful render
                // also clears it.
                NetErrView errView = new NetErrView(getActivity());
                errView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onClick() {


                        dataLoader.loadElements(2);
                        contentLayout.removeView(errView);

                    }
                });
                contentLayout.addView(errView);
            }

            @Override
            public void onFinished() {
                // Ends the refresh animation after any load, and hides the loading view only if it
                // is still showing.
                refreshLayout.finishRefresh();
                if (loadingView.getVisibility() == View.VISIBLE)

                    loadingView.hide();
            }

            @Override
            public void onLoaded(List<Element> elements) {

                // The new list replaces the old one completely, and the content is rebuilt from
                // scratch.
                SingleTitleFragment.this.elements = elements;
                renderElements();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }
        });

        // Only pull-down refresh is offered; load-more is off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        dataLoader.loadElements(2);
    }

    /**
     * Needs elements to be non-null and presenter to be created by initData. For each non-null
     * element it adds the header, the body and the footer in that order. An element whose body is
     * null is skipped entirely, even if it has a header or footer.
     */
    public final void renderElements() {
        // Clearing everything first also drops any error view added by onConnectError.
        contentLayout.removeAllViews();

        for (Element e : elements) {
            if (e == null) {
                continue;
            }
            View rHeader = ElementHelper.createHeaderView(e, activity);
            View body = presenter.createView(e, activity, contentLayout);
            View rFooter = ElementHelper.createFooterView(e, activity);
            if (body == null) {
                continue;
            }

            if (rHeader != null) {
                contentLayout.addView(rHeader);
            }
            contentLayout.addView(body);
            if (rFooter != null) {
                contentLayout.addView(rFooter);
            }
        }
        // After rebuilding, the container is made focusable and takes focus.
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.requestFocus();
    }

    @Override
    public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
        // Reuses the loader built by initLoader with the same argument 2, so it depends on
        // initLoader having run.
        dataLoader.loadElements(2);
    }
}
