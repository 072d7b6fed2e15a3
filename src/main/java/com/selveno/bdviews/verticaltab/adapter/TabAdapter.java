package com.selveno.bdviews.verticaltab.adapter;

import com.selveno.bdviews.verticaltab.widget.ITabView;

/**
 * Supplies the tabs of a VerticalTabLayout: how many, and each one's title, icon, badge and
 * background drawable resource (0 for none).
 */
public interface TabAdapter {
    int getCount();

    ITabView.TabBadge getBadge(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabTitle getTitle(int position);

    int getBackground(int position);
}
