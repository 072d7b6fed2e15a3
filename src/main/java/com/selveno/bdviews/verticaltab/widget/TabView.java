/*
 * A FrameLayout holding one centered TextView. setTitle stores the title description and
 * setChecked the state; both end in refreshTitle, which picks the colour and typeface for the
 * current state.
 */
package com.selveno.bdviews.verticaltab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tab of a VerticalTabLayout: its title, drawn in the selected or normal style.
 */
public class TabView extends FrameLayout {

    public final TextView titleView;
    public ITabView.TabTitle title;
    public boolean checked = false;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 14dp converted to pixels and truncated; the horizontal padding is half of it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding / 2, padding, padding / 2, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(ITabView.TabTitle title) {
        this.title = title;
        // A null title only clears the text; colour, size and typeface stay as they were.
        if (title == null) {
            titleView.setText("");
            return;
        }
        titleView.setText(title.content);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
        refreshTitle();
    }

    /**
     * The state is stored even before a title exists, and setTitle applies it later through
     * refreshTitle.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshTitle();
    }

    private void refreshTitle() {
        if (title == null) return;
        titleView.setTextColor(checked ? title.colorSelected : title.colorNormal);
        titleView.setTypeface(checked ? title.typefaceSelected : title.typefaceNormal);
    }
}
