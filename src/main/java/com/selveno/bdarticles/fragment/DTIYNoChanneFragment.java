/*
 * Shows a page made only of configurable elements, with no article feed. ElementLoader results for
 * the id argument are rendered into the container as top, content and bottom views.
 * Pull-to-refresh reloads them. initData registers with EventBus and then calls
 * initScrollAndTimer, which wires the refresh listener, the idle timer and the NestedScrollView
 * listener before starting the first load. Scrolling notifies the element tracker and reports the
 * page as active to the inherited listener, and a one-thread scheduler reports it as idle.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import element.ElementHelper;

import app.article.ElementLoader;

import app.toast.ToastUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class DTIYNoChanneFragment extends ElementBaseFragment implements OnRefreshListener {

    /**
     * JSON config text, saved and restored here but never parsed in this class.
     */
    public String config;

    /**
     * Sent to ElementLoader and kept across state saves.
     */
    public int id;

    public ScheduledExecutorService scheduler;
    public LinearLayout container;
    public LoadingView loadingView;
    public NestedScrollView nestedScrollView;
    public CustomSmartRefreshLayout refreshLayout;
    /**
     * Written by the scroll listener on the main thread and read by the scheduler thread.
     */
    public long lastActionTime;
    public boolean elementLoading;

    public List<Element> elements;
    public ElementLoader elementLoader;

    @Override
    public void onPageResume() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_diy_no_channel;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            config = arguments.getString("config");
            id = arguments.getInt("id");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values replace those taken from the arguments.
        if (savedInstanceState != null) {
            config = savedInstanceState.getString("config");
            id = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduler != null) {
            // Stops the idle timer so it no longer calls the listener after destruction.
            scheduler.shutdownNow();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", config);
        outState.putInt("id", id);
    }

    @Override
    public void initView(View rootView) {
        container = rootView.findViewById(R.id.container);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        loadingView = rootView.findViewById(R.id.loading);
        nestedScrollView = rootView.findViewById(R.id.scroll_view);
    }

    @Override
    public void initData() {
        super.initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initScrollAndTimer();
    }

    public final void initScrollAndTimer() {
        refreshLayout.setOnRefreshListener(this);
        lastActionTime = System.currentTimeMillis();
        // A repeated call shuts down the earlier timer rather than running two.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        // report the page as idle once nothing has scrolled for a second
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The threshold is half of the one the article-feed page uses. With the last
                // scroll at t=0, the 1 s tick sees exactly 1000 ms, which does not pass, so the
                // first idle report comes at about 2 s and repeats on every tick after that.
                if ((System.currentTimeMillis() - lastActionTime) > 1000) {
                    if (listener != null) {
                        listener.onScrollChanged(false, DTIYNoChanneFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling first tells the element tracker, then records the time that the idle
                // timer compares against.
                if (elementHelper != null) {
                    elementHelper.getTracker().onScroll();
                }
                lastActionTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onScrollChanged(true, DTIYNoChanneFragment.this);
                }
            }
        });
        // The first load starts only after the refresh listener, the timer and the scroll listener
        // are in place.
        initElementLoader();
    }

    public final void initElementLoader() {
        elementLoader = new ElementLoader(0, getActivity(), this, new ElementLoader.ElementCallback() {
            @Override
            public void onSuccess(List<Element> elements) {
                DTIYNoChanneFragment.this.elements = elements;
                renderElements();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.showToast(desc);
            }

            @Override
            public void onComplete() {
                // The spinner is hidden only if it is still showing, so later refreshes leave it
                // alone.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
                // Runs after success or error, so the refresh animation always ends and
                // loadElements is unblocked.
                refreshLayout.finishRefresh();
                elementLoading = false;
            }

            @Override
            public void onConnectError() {
                refreshLayout.finishRefresh(false);
            }
        });
        loadElements();
    }

    /**
     * A request made while one is pending shows a toast and is dropped. elementLoading is cleared
     * in renderElements and again when the request completes, whether it succeeded or failed.
     */
    public final void loadElements() {
        if (elementLoading) {
            ToastUtil.showToast("正在请求中，请稍后..");
            return;
        }
        elementLoading = true;
        elementLoader.loadElements(id);
    }

    public final void renderElements() {
        // A null elements list is not checked, so this is reached only through the loader's
        // onSuccess.
        container.removeAllViews();
        // Elements that are null or have no content view are skipped, and their optional top and
        // bottom views are dropped with them.
        for (Element element : elements) {
            if (element == null) {
                continue;
            }
            View topView = ElementHelper.createTopView(element, activity);
            View contentView = elementHelper.createContentView(element, activity, container);
            View bottomView = ElementHelper.createBottomView(element, activity);
            if (contentView == null) {
                continue;
            }
            if (topView != null) {
                container.addView(topView);
            }
            container.addView(contentView);
            if (bottomView != null) {
                container.addView(bottomView);
            }
        }
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus();
        // The flag is cleared here too, before onComplete, so a refresh right after rendering is
        // accepted.
        elementLoading = false;
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // If a load is pending, this only shows the toast; the pending request's onComplete still
        // ends the refresh animation.
        loadElements();
    }

}
