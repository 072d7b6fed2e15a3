/*
 * Builds, entirely in code, the centred message shown on the follow page in place of the followed
 * list. It stacks a 15sp title line above a smaller grey 12sp hint line.
 */
package com.selveno.bdregion.view.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Shown in the follow page instead of the followed list when the user follows no region (or is
 * signed out).
 */
public class NoFollowView extends LinearLayout {

    public NoFollowView(Context context) {
        this(context, null);
    }

    public NoFollowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so every way of creating the view, whether from
     * code or from XML, ends in init.
     */
    public NoFollowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This is final because the constructor calls it, and a subclass override would run before the
     * subclass's own fields are initialised.
     */
    public final void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Sizes are given in dp and converted to pixels with density. For example, the 24dp
        // padding becomes 48px at a density of 2.0.
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(24 * density);
        setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(0xFF333333);
        titleView.setText("你还没有关注任何频道");
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintView.setTextColor(0xFF999999);
        hintView.setText("关注感兴趣的频道，更新内容第一时间看到");
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This 8dp top margin separates the hint from the title above it.
        hintParams.topMargin = Math.round(8 * density);
        addView(hintView, hintParams);
    }
}
