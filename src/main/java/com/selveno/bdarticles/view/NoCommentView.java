/*
 * Builds its content in code rather than from a layout. Each constructor funnels into the
 * three-argument one, which calls init to add a single centred grey hint text with 24 dp padding
 * on all sides.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Shown under an article or video in place of the comment list while it has no comments.
 */
public class NoCommentView extends LinearLayout {

    public NoCommentView(Context context) {
        this(context, null);
    }

    public NoCommentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor. Because it is final, a subclass cannot override it, so no
     * subclass code runs before the subclass's own fields are set.
     */
    public final void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts dp to pixels: at a density of 3.0, 24 dp becomes 72 px.
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF999999);
        textView.setText("暂无评论，快来抢沙发吧");
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
