package com.selveno.bdregion.view.follow;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.adapter.RegionListAdapter;
import com.selveno.bdregion.entity.RegionItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import data.holder.StringFlagPair;
import region.presenter.RegionPresenter;

/**
 * A vertical, paged list of regions with their follow buttons, meant to sit inside a scrolling
 * page: the page asks for the next page with loadPage and starts over with reloadFirstPage.
 * While attached it follows the follow changes posted on the EventBus, so its buttons stay right.
 */
public class RegionFollowVertical extends RecyclerView {

    public static final int PAGE_SIZE = 10;

    /**
     * Told about each page that arrives and about failures; both do nothing by default.
     */
    public interface VerticalListener {
        default void onPageLoaded(int page, List<RegionItem> items) {
        }

        default void onError(int code, String msg) {
        }
    }

    public final RegionListAdapter adapter;
    public RegionPresenter presenter;
    public VerticalListener listener;
    /**
     * The page the next loadPage asks for; it advances only when a page brings items.
     */
    public int page = 1;
    /**
     * The page of the request in flight, or 0 when none is.
     */
    public int loadingPage = 0;
    /**
     * Set when a start over was asked for while a page was loading; that page's answer is dropped.
     */
    private boolean reloadPending = false;

    public RegionFollowVertical(@NonNull Context context) {
        this(context, null);
    }

    public RegionFollowVertical(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegionFollowVertical(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context));
        // The surrounding page scrolls; the list only grows.
        setNestedScrollingEnabled(false);
        adapter = new RegionListAdapter(context);
        setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * A region was followed or unfollowed somewhere; its row shows the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(StringFlagPair pair) {
        adapter.onFollowChanged(pair);
    }

    public void setListener(VerticalListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the next page and appends it. Ignored while a page is loading.
     */
    public void loadPage() {
        if (loadingPage != 0) {
            return;
        }
        loadingPage = page;
        getPresenter().loadRegionPage(page, PAGE_SIZE);
    }

    /**
     * Starts over: loads the first page, which replaces the list.
     */
    public void reloadFirstPage() {
        page = 1;
        if (loadingPage != 0) {
            reloadPending = true;
            return;
        }
        loadPage();
    }

    /**
     * Sends the start over that was asked for while a page loaded, in place of handling that
     * page's answer; true when it did.
     */
    private boolean reloadIfPending() {
        if (!reloadPending) {
            return false;
        }
        reloadPending = false;
        loadPage();
        return true;
    }

    public final RegionPresenter getPresenter() {
        if (presenter == null) {
            Context context = getContext();
            LifecycleOwner owner = context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
            presenter = new RegionPresenter(context, owner, new RegionPresenter.RegionListener() {
                @Override
                public void onLoaded(List<RegionItem> items) {
                    int loaded = loadingPage;
                    loadingPage = 0;
                    if (reloadIfPending()) {
                        return;
                    }
                    if (loaded == 1) {
                        adapter.setItems(items);
                    } else {
                        adapter.addItems(items);
                    }
                    if (items.size() > 0) {
                        page = loaded + 1;
                    }
                    if (listener != null) {
                        listener.onPageLoaded(loaded, items);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    loadingPage = 0;
                    if (reloadIfPending()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
            });
        }
        return presenter;
    }
}
