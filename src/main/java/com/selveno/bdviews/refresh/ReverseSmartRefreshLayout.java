package com.selveno.bdviews.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Refresh layout for lists whose newest item is at the bottom, such as a chat: pulling down at the
 * top loads the older page. The list is not scrolled when the refresh finishes, since the screen
 * places the older items above the old top itself.
 */
public class ReverseSmartRefreshLayout extends SmartRefreshLayout {

    public ReverseSmartRefreshLayout(Context context) {
        super(context);
        setEnableScrollContentWhenRefreshed(false);
    }

    public ReverseSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableScrollContentWhenRefreshed(false);
    }
}
