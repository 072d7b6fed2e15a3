/*
 * Bottom tab with an icon above a label. notifyTabSelected plays a 300 ms pulse on the icon. The
 * setters fill the icon from a theme attribute or a drawable id together with the label, and
 * forward text colour and size to the TextView.
 */
package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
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

public class NormalTab extends BottomTab {
    public BaseImageView imageView;
    public TextView textView;

    public NormalTab(Context context) {
        super(context);
    }

    public NormalTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bottom_tab_normal;
    }

    @Override
    public void initViews(Context context) {
        imageView = findViewById(R.id.tab_image);
        textView = findViewById(R.id.tab_text);
    }

    @Override
    public void notifyTabSelected() {
        super.notifyTabSelected();
        // A single immediate pulse on the icon only; repeat(0) adds no repeats.
        YoYo.with(Techniques.Pulse)
                .delay(0)
                .duration(300)
                .repeat(0)
                .playOn(imageView);
    }

    /**
     * The icon is set from whatever drawable the current theme assigns to the attribute resid.
     */
    public void setTabAttr(@AttrRes int resid, String text) {
        TypedValue typedValue = new TypedValue();
        // The boolean result is ignored; if the attribute is missing, resourceId stays at its
        // default of 0.
        this.getContext().getTheme().resolveAttribute(resid, typedValue, true);
        imageView.setImageResource(typedValue.resourceId);
        textView.setText(text);
    }

    public void setTabDrawable(@DrawableRes int resid, String text) {
        imageView.setImageResource(resid);
        textView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        this.textView.setTextColor(color);
    }

    /**
     * A ColorStateList lets the label colour follow view states such as selected, where a plain
     * int stays fixed.
     */
    public void setTextColor(ColorStateList color) {
        this.textView.setTextColor(color);
    }

    /**
     * The int is widened to float, and TextView reads it as scaled pixels (sp).
     */
    public void setTextSize(int ptr) {
        this.textView.setTextSize(ptr);
    }

}
