/*
 * Image view that turns grayscale when the stored theme type is 2, checked once in each
 * constructor through applyNightFilter.
 */
package com.selveno.bdviews.image;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.theme2.ThemePrefs;

public class BaseImageView extends AppCompatImageView {

    public BaseImageView(@NonNull Context context) {
        super(context);
        applyNightFilter(context);
    }

    public BaseImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyNightFilter(context);
    }

    public BaseImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyNightFilter(context);
    }

    // Theme type 2 renders images in grayscale.
    public final void applyNightFilter(Context context) {
        // Checked only at construction, so a later theme change does not add or remove the filter.
        if (ThemePrefs.getThemeType(context) == 2) {
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 removes all colour from the image.
            cm.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(cm));
        }
    }
}
