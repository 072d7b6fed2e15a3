/*
 * Shrinks ViewPager pages as they move away from the centre and pivots each one toward the current
 * page.
 */
package com.selveno.bdarticles.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class GalleryTransformer implements ViewPager.PageTransformer {
    private static final float SCALE = 0.06f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Scale drops by 0.06 per page of offset: position 1 gives 0.94, and 0.5 gives 0.97.
        float scale = 1 - SCALE * Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (position == 0) {
            page.setPivotX(page.getWidth() / 2f);
        } else {
            // Pages to the right shrink toward their left edge, and pages to the left toward their
            // right edge.
            page.setPivotX(position > 0 ? 0 : page.getWidth());
        }
        page.setPivotY(page.getHeight() / 2f);
    }
}
