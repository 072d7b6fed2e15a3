package com.selveno.grid.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Shown in place of a call member's video while their camera is off: a round badge with the
 * first character of the name, and the name (or a state such as "未接听") below it. The texts are
 * white while the view is selected (the member is in the call) and grey otherwise.
 */
public class NoCameraView extends LinearLayout {

    public TextView badgeView;
    public TextView nameView;

    public NoCameraView(Context context) {
        this(context, null);
    }

    public NoCameraView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoCameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 40, 12);
    }

    /**
     * @param badgeDp diameter of the badge in dp
     * @param textSp  size of the name in sp; the badge letter is twice as large
     */
    public NoCameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int badgeDp, float textSp) {
        super(context, attrs, defStyleAttr);
        init(context, badgeDp, textSp);
    }

    public final void init(Context context, int badgeDp, float textSp) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF2B2B2B);
        float density = getResources().getDisplayMetrics().density;
        ColorStateList textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.WHITE, 0xFF999999});

        badgeView = new TextView(context);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp * 2);
        badgeView.setTextColor(textColors);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF4A4A4A);
        badgeView.setBackground(circle);
        int badgeSize = Math.round(badgeDp * density);
        addView(badgeView, new LayoutParams(badgeSize, badgeSize));

        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        nameView.setTextColor(textColors);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = Math.round(6 * density);
        addView(nameView, nameParams);
    }

    /**
     * Shows the name, or a state text, and its first character in the badge.
     */
    public void setData(String name) {
        nameView.setText(name);
        badgeView.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1));
    }
}
