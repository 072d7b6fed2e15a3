package com.selveno.bdviews.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

/**
 * The app's pull-to-refresh / load-more container. Screens drive it with SmartRefreshLayout's own
 * API (setOnRefreshListener, setOnLoadMoreListener, finishRefresh, finishLoadMore, autoRefresh,
 * setEnableLoadMore, ...).
 */
public class CustomSmartRefreshLayout extends SmartRefreshLayout {

    static {
        // a refresh (autoRefresh, a pull) runs only behind a header; the layouts name none
        setDefaultRefreshHeaderCreator((context, layout) -> new RefreshHeaderWrapper(new View(context)));
    }

    public CustomSmartRefreshLayout(Context context) {
        super(context);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
