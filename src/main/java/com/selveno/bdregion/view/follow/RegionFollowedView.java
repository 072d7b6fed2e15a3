/*
 * Builds one row entirely in code: a 48 dp rounded picture, then a column with a one-line name
 * above a smaller grey follower count. Every constructor ends in init, which creates the child
 * views. setData fills them and keeps the item, so the click listener set in init can open that
 * region's main page by its id.
 */
package com.selveno.bdregion.view.follow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdviews.image.CornerImageView;

import image.ImageLoader;
import util.ClipboardUtil;

/**
 * One row of the followed regions: the region's picture, name and follower count. A tap opens
 * the region's page.
 */
public class RegionFollowedView extends LinearLayout {

    /**
     * Created in init, so these are non-null once any constructor has returned.
     */
    public CornerImageView photoView;
    public TextView nameView;
    public TextView countView;
    public RegionItem item;

    public RegionFollowedView(Context context) {
        this(context, null);
    }

    public RegionFollowedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegionFollowedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each call adds another set of child views and replaces these fields, so it runs once, from
     * the constructor. Sizes are dp times density, rounded: at density 2.0 the 12 dp padding
     * becomes 24 px.
     */
    public final void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(12 * density);
        setPadding(padding, padding, padding, padding);

        photoView = new CornerImageView(context);
        int photoSize = Math.round(48 * density);
        addView(photoView, new LayoutParams(photoSize, photoSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Zero width with weight 1 lets the text column take whatever width the picture and
        // padding leave, so a long name is cut with an ellipsis instead of pushing out of the row.
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textsParams.leftMargin = padding;
        addView(texts, textsParams);

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameView.setTextColor(0xFF333333);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(nameView);

        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countView.setTextColor(0xFF999999);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.topMargin = Math.round(4 * density);
        texts.addView(countView, countParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setData has stored an item does nothing.
                if (item != null) {
                    RegionMainPageActivity.start(getContext(), item.getId());
                }
            }
        });
    }

    /**
     * Shows the region; the row opens it when tapped.
     */
    public void setData(RegionItem item) {
        // item must not be null, because its getters are called directly. It is stored first so
        // that a later tap opens this region.
        this.item = item;
        ImageLoader.loadWithPlaceholder(getContext(), item.getPhoto(), photoView,
                com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        nameView.setText(item.getRegionName());
        countView.setText(ClipboardUtil.formatCount(item.getFansNum()) + "人已关注");
    }
}
