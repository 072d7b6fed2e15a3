package com.selveno.bdviews.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh / load-more container. Screens drive it with SmartRefreshLayout's own
 * API (setOnRefreshListener, setOnLoadMoreListener, finishRefresh, finishLoadMore, autoRefresh,
 * setEnableLoadMore, ...).
 */
public class CustomSmartRefreshLayout extends SmartRefreshLayout {

    public CustomSmartRefreshLayout(Context context) {
        super(context);
    }

    public CustomSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
