/*
 * Bottom tab that shows a small icon with a label when not selected and a single large icon when
 * selected. select hides the normal container and shows the big image, deselect reverses this, and
 * notifyTabSelected plays a 300 ms pulse on the big image. setTabAttr and setTabDrawable give both
 * image views the same picture, so the two states always show the same icon, and also set the
 * label.
 */
package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdbottomtab.R;
import com.selveno.bdviews.image.BaseImageView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class BigImageChangeTab extends BottomTab {
    public BaseImageView bigImageView;
    public BaseImageView imageView;
    public TextView textView;
    public LinearLayout normalContainer;

    public BigImageChangeTab(Context context) {
        super(context);
    }

    public BigImageChangeTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageChangeTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bottom_tab_big_image_change;
    }

    @Override
    public void initViews(Context context) {
        bigImageView = findViewById(R.id.tab_image_big);
        imageView = findViewById(R.id.tab_image);
        textView = findViewById(R.id.tab_text);
        normalContainer = findViewById(R.id.normal_container);
    }

    @Override
    public void select() {
        super.select();
        // GONE instead of INVISIBLE, so the small icon and label take no layout space while the
        // big image shows.
        normalContainer.setVisibility(GONE);
        bigImageView.setVisibility(VISIBLE);
    }

    @Override
    public void notifyTabSelected() {
        super.notifyTabSelected();
        // One pulse starting at once; repeat(0) means no extra repeats.
        YoYo.with(Techniques.Pulse)
                .delay(0)
                .duration(300)
                .repeat(0)
                .playOn(bigImageView);
    }

    @Override
    public void deselect() {
        super.deselect();
        normalContainer.setVisibility(VISIBLE);
        bigImageView.setVisibility(GONE);
    }

    /**
     * The theme-attribute variant lets the icon follow whichever drawable the current theme maps
     * to resid.
     */
    public void setTabAttr(@AttrRes int resid, String text) {
        TypedValue typedValue = new TypedValue();
        // The boolean result is ignored; if the theme lacks the attribute, resourceId keeps its
        // default of 0.
        this.getContext().getTheme().resolveAttribute(resid, typedValue, true);
        imageView.setImageResource(typedValue.resourceId);
        bigImageView.setImageResource(typedValue.resourceId);
        textView.setText(text);
    }

    public void setTabDrawable(@DrawableRes int resid, String text) {
        imageView.setImageResource(resid);
        bigImageView.setImageResource(resid);
        textView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        this.textView.setTextColor(color);
    }

    public void setTextColor(ColorStateList color) {
        this.textView.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads this value as scaled pixels (sp).
     */
    public void setTextSize(int ptr) {
        this.textView.setTextSize(ptr);
    }

}
