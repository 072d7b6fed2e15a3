/*
 * Builds its whole content in code. setData clears the view, adds the optional heading, then
 * groups the items into horizontal rows of two, with each button made by createButton. Rows and
 * buttons are rebuilt on every setData call, so no view is reused between calls. A tap on a button
 * passes its item's link to AppRouter with the view's current context.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.bridge.AppRouter;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

import dimen.DimenUtil;
import image.ImageLoader;

/**
 * Buttons two to a line, each an icon with its title beside it that opens its link, under an
 * optional heading. The heading is the title text, or with title type 1 a picture whose address
 * is the title.
 */
public class DoubleLineButtonView extends LinearLayout {

    public DoubleLineButtonView(Context context) {
        this(context, null);
    }

    public DoubleLineButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleLineButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int pad = DimenUtil.dpToPx(context, 12);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    /**
     * Shows the buttons, replacing any shown before; an empty title shows no heading.
     */
    public void setData(List<IconItem> items, int titleType, String title) {
        Context context = getContext();
        // Clearing first keeps repeated setData calls from stacking old headings and rows under
        // the new ones.
        removeAllViews();
        int gap = DimenUtil.dpToPx(context, 8);
        if (!TextUtils.isEmpty(title)) {
            if (titleType == 1) {
                BaseImageView heading = new BaseImageView(context);
                heading.setAdjustViewBounds(true);
                heading.setScaleType(ImageView.ScaleType.FIT_START);
                // The height is fixed at 20dp and the width wraps the content, so adjustViewBounds
                // lets the picture's width follow its aspect ratio at that height, and FIT_START
                // keeps it at the start edge.
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        DimenUtil.dpToPx(context, 20));
                params.bottomMargin = gap;
                addView(heading, params);
                ImageLoader.load(context, title, heading);
            } else {
                FontTextView heading = new FontTextView(context);
                heading.setTextSize(16);
                heading.setTypeface(Typeface.DEFAULT_BOLD);
                heading.setTextColor(ContextCompat.getColor(context, R.color.gray_3));
                heading.setText(title);
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = gap;
                addView(heading, params);
            }
        }
        // This is assigned at index 0 before its first use, since 0 % 2 == 0 opens a row. Each odd
        // index adds its button to the row that the even index before it opened.
        LinearLayout line = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % 2 == 0) {
                line = new LinearLayout(context);
                line.setOrientation(HORIZONTAL);
                // A weight sum of 2, with each button weighing 1, makes every button half the row
                // even when the row holds only one. With 5 items, rows open at 0, 2 and 4, and the
                // last row's single button fills only its left half.
                line.setWeightSum(2);
                LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the gap above them, so the heading's bottom margin
                // alone separates it from the first row.
                lineParams.topMargin = i == 0 ? 0 : gap;
                addView(line, lineParams);
            }
            LayoutParams buttonParams = new LayoutParams(0, DimenUtil.dpToPx(context, 52), 1);
            // The right-hand button (odd index) takes the 8dp gap on its left; the left-hand one
            // sits flush with the row's start.
            buttonParams.leftMargin = i % 2 == 0 ? 0 : gap;
            line.addView(createButton(items.get(i)), buttonParams);
        }
    }

    public final View createButton(final IconItem item) {
        Context context = getContext();
        int pad = DimenUtil.dpToPx(context, 10);
        LinearLayout button = new LinearLayout(context);
        button.setOrientation(HORIZONTAL);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setBackgroundResource(R.drawable.bg_gray);
        button.setPadding(pad, 0, pad, 0);

        BaseImageView icon = new BaseImageView(context);
        int iconSize = DimenUtil.dpToPx(context, 32);
        button.addView(icon, new LayoutParams(iconSize, iconSize));
        ImageLoader.loadRoundImage(context, item.getIcon(), icon, R.drawable.bg_gray, 6);

        FontTextView title = new FontTextView(context);
        title.setTextSize(14);
        title.setTextColor(ContextCompat.getColor(context, R.color.gray_3));
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setPadding(pad, 0, 0, 0);
        title.setText(item.getTitle());
        // The title takes the width left after the 32dp icon and padding, and is cut to one
        // ellipsized line, so a long title never widens the button.
        button.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openUrl(item.getLink(), getContext());
            }
        });
        return button;
    }
}
