/*
 * Bottom tab made of one large image that pulses for 300 ms when notifyTabSelected is called. Its
 * picture can come from a theme attribute through setViewData or from a drawable id through
 * setViewDataDrawable.
 */
package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdbottomtab.R;
import com.selveno.bdviews.image.BaseImageView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class BigImageTab extends BottomTab {
    public BaseImageView bigImageView;

    public BigImageTab(Context context) {
        super(context);
    }

    public BigImageTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bottom_tab_big_image;
    }

    @Override
    public void initViews(Context context) {
        bigImageView = findViewById(R.id.tab_image_big);
    }

    @Override
    public void notifyTabSelected() {
        super.notifyTabSelected();
        // A single immediate pulse of 300 ms with no repeats, on the only view this tab has.
        YoYo.with(Techniques.Pulse)
                .delay(0)
                .duration(300)
                .repeat(0)
                .playOn(bigImageView);
    }

    /**
     * resid is a theme attribute, not a drawable, and it is resolved against this view's context
     * theme.
     */
    public void setViewData(@AttrRes int resid) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows references to the final resource; if the attribute is missing,
        // resourceId stays 0.
        this.getContext().getTheme().resolveAttribute(resid, typedValue, true);
        bigImageView.setImageResource(typedValue.resourceId);
    }

    public void setViewDataDrawable(@DrawableRes int resid) {
        bigImageView.setImageResource(resid);
    }
}
