package com.selveno.bdviews.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.theme.ThemeManager;

/**
 * TextView drawn in the app theme's font (ThemeManager.getTypeface()); without a theme font it
 * keeps the system font. The font's weight follows the view's own text style.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        applyThemeFont();
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyThemeFont();
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyThemeFont();
    }

    /** Sets the theme font, keeping the bold/italic style the view already has. */
    public final void applyThemeFont() {
        Typeface font = ThemeManager.getInstance().getTypeface();
        if (font != null) {
            Typeface current = getTypeface();
            setTypeface(font, current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }
}
