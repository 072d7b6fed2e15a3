/*
 * Keeps one vertical LinearLayout of TabView rows inside a ScrollView; the child index of each tab
 * equals its adapter position. selectedPosition is the shared state that setTabAdapter resets and
 * setTabSelected moves; -1 means no tab is selected. Listeners are called in the order they were
 * added, iterating over a copy of the list.
 */
package com.selveno.bdviews.verticaltab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selveno.bdviews.verticaltab.adapter.TabAdapter;
import com.selveno.bdviews.verticaltab.widget.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of tabs built from a TabAdapter. A tap or setTabSelected selects a tab and
 * tells the listeners; selecting the selected tab again reports a reselect.
 */
public class VerticalTabLayout extends ScrollView {

    public final LinearLayout tabStrip;
    public TabAdapter adapter;
    /**
     * -1 until an adapter with at least one tab is set.
     */
    public int selectedPosition = -1;
    public final List<OnTabSelectedListener> listeners = new ArrayList<>();

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the strip to at least the view's height when the tabs are short.
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        // The strip is the ScrollView's only child; tabs are added to it, not to this view.
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the tabs with the adapter's; the first one is shown selected without telling the
     * listeners.
     */
    public void setTabAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        tabStrip.removeAllViews();
        // Reset before the null check, so a null adapter leaves an empty, unselected layout.
        selectedPosition = -1;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabView tab = new TabView(getContext());
            tab.setTitle(adapter.getTitle(i));
            // 0 means the adapter gives no background, and the tab keeps its default.
            int background = adapter.getBackground(i);
            if (background != 0) {
                tab.setBackgroundResource(background);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (adapter.getCount() > 0) {
            // Checks the tab directly instead of calling setTabSelected, so no listener is called
            // and no scroll is posted.
            getTabAt(0).setChecked(true);
            selectedPosition = 0;
        }
    }

    /**
     * The strip holds only tabs, so a child index is an adapter position.
     */
    private TabView getTabAt(int position) {
        return (TabView) tabStrip.getChildAt(position);
    }

    private int getTabCount() {
        return tabStrip.getChildCount();
    }

    /**
     * Selects the tab, scrolls it into view and tells the listeners. Positions outside the tabs
     * are ignored.
     */
    public void setTabSelected(int position) {
        if (position < 0 || position >= getTabCount()) return;
        TabView tab = getTabAt(position);
        if (position == selectedPosition) {
            // Iterating over a copy lets a listener add listeners during the callback without a
            // ConcurrentModificationException.
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab, position);
            }
            return;
        }
        // Skips unchecking when nothing was selected (-1).
        if (selectedPosition >= 0 && selectedPosition < getTabCount()) {
            getTabAt(selectedPosition).setChecked(false);
        }
        tab.setChecked(true);
        selectedPosition = position;
        scrollToTab(tab);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab, position);
        }
    }

    private void scrollToTab(final TabView tab) {
        // Posted so that it runs once layout has given the tab its top and bottom. With scrollY
        // 200, height 400 and a tab from 620 to 680, 680 > 600, so it scrolls to 280. A tab
        // already in view causes no scroll.
        post(new Runnable() {
            @Override
            public void run() {
                int top = tab.getTop();
                int bottom = tab.getBottom();
                if (top < getScrollY()) {
                    smoothScrollTo(0, top);
                } else if (bottom > getScrollY() + getHeight()) {
                    smoothScrollTo(0, bottom - getHeight());
                }
            }
        });
    }

    /**
     * Nulls are ignored; adding the same listener twice makes it be called twice.
     */
    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Told when a tab becomes selected, or is selected again.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }
}
