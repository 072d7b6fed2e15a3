/*
 * The constructor builds a fixed frame once: a hidden title above a horizontal scroller that holds
 * one row. setData only refills that row and shows or hides the title, so it can be called again
 * on the same view. Each item becomes a vertical cell with a rounded 44dp icon over a one-line
 * caption. Each cell is one column wide and opens its item's link through AppRouter when tapped.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.bridge.AppRouter;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Icon;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import dimen.DimenUtil;
import image.ImageLoader;

/**
 * An icon menu on one line that scrolls sideways: each icon is a column's width (the screen
 * width over the menu's column count) and opens its link when tapped. The menu's title heads the
 * line when its showTitle is 1.
 */
public class IconMenuScrollView extends LinearLayout {

    public FontTextView titleView;
    public LinearLayout iconLine;

    public IconMenuScrollView(Context context) {
        this(context, null);
    }

    public IconMenuScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconMenuScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int pad = DimenUtil.dpToPx(context, 12);

        titleView = new FontTextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.gray_3));
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        // The title stays hidden until setData finds showTitle equal to 1.
        titleView.setVisibility(GONE);
        addView(titleView);

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        // No scrollbar or overscroll glow is drawn while the row is dragged.
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        iconLine = new LinearLayout(context);
        iconLine.setOrientation(HORIZONTAL);
        scrollView.addView(iconLine);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the menu's icons, replacing any shown before.
     */
    public void setData(Icon icon) {
        Context context = getContext();
        if (icon.getShowTitle() == 1) {
            titleView.setText(icon.getTitle());
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        iconLine.removeAllViews();
        // A column count of zero or less falls back to 5, which also keeps the division below from
        // dividing by zero.
        int columns = icon.getColumnCount() > 0 ? icon.getColumnCount() : 5;
        // The width comes from the screen, not from this view, and uses integer division. A 1080px
        // screen over 4 columns gives 270px cells, so 6 items make a 1620px row that scrolls; over
        // 7 columns each cell is 154px.
        int cellWidth = DimenUtil.getScreenWidth(context) / columns;
        int iconSize = DimenUtil.dpToPx(context, 44);
        int pad = DimenUtil.dpToPx(context, 8);
        // Each item is final so that the click listener below can capture it and open that item's
        // own link.
        for (final IconItem item : icon.getItems()) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, pad, 0, pad);

            BaseImageView image = new BaseImageView(context);
            cell.addView(image, new LayoutParams(iconSize, iconSize));
            ImageLoader.loadRoundImage(context, item.getIcon(), image, R.drawable.bg_gray, 6);

            FontTextView title = new FontTextView(context);
            title.setTextSize(12);
            title.setTextColor(ContextCompat.getColor(context, R.color.gray_3));
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, pad / 2, 0, 0);
            title.setText(item.getTitle());
            // The caption fills the cell's width and is centred, so together with the cell's
            // horizontal centring it sits under the icon, cut to one ellipsized line.
            cell.addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openUrl(item.getLink(), getContext());
                }
            });
            iconLine.addView(cell, new LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
