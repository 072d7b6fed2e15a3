package com.selveno.bdviews.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that sits below other content inside a vertical scroll parent (NestedScrollLayout). It
 * takes part in nested scrolling, so the parent can scroll the content above away before the list
 * scrolls, and scrolls back once the list is at its top.
 */
public class ChildrenListView extends ListView {

    public ChildrenListView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public ChildrenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public ChildrenListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }
}
