/*
 * Builds a horizontal divider by inflating element_divider_line into this layout and padding its
 * line container above and below. Values given in dp are converted to pixels, and a null or
 * negative value falls back to 6 dp.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdbase.R;

import dimen.DimenUtil;

/**
 * 分割线
 */
public class DividerLineView extends LinearLayout {

    /**
     * The context-only and XML constructors pass -1 for both paddings, which gives 6 dp top and
     * bottom.
     */
    public DividerLineView(Context context) {
        super(context);
        applyPadding(-1, -1, context);
    }

    /**
     * Integer parameters let the caller pass null on one side; for example, (null, 12, ctx) gives
     * 6 dp on top and 12 dp on the bottom.
     */
    public DividerLineView(Integer topPadding, Integer bottomPadding, Context context) {
        super(context);
        applyPadding(topPadding, bottomPadding, context);
    }


    public DividerLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyPadding(-1, -1, context);
    }

    public DividerLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPadding(-1, -1, context);
    }

    /**
     * It is final because every constructor calls it. Each call inflates the layout into this view
     * again, so calling it a second time adds another copy.
     */
    public final void applyPadding(Integer topPadding, Integer bottomPadding, Context context) {
        if (topPadding == null || topPadding < 0) {
            topPadding = 6;
        }
        if (bottomPadding == null || bottomPadding < 0) {
            bottomPadding = 6;
        }
        LayoutInflater.from(context).inflate(R.layout.element_divider_line, this);
        LinearLayout lineContainer = findViewById(R.id.line_container);
        int top = DimenUtil.dp2px(context, topPadding);
        int bottom = DimenUtil.dp2px(context, bottomPadding);
        lineContainer.setPadding(0, top, 0, bottom);
    }
}
