/*
 * Shrinks each ViewPager page by 6% per page of distance from centre, so a page at position 1 or
 * -1 is drawn at 0.94 scale. Pages off centre pivot on the edge facing the centre page, which
 * keeps that edge fixed while they shrink.
 */
package com.selveno.bdelements.view.cardbanner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class GalleryTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        // 缩放效果
        float scale = 1 - Math.abs(position) * 0.06f; // 每偏离一页缩小6%
        page.setScaleX(scale);
        page.setScaleY(scale);

        if (position == 0) {
            // 中心项：缩放基准点设在中心
            page.setPivotX(page.getWidth() / 2f);
        } else {
            // 相邻项：缩放基准点设在远离中心的边缘
            page.setPivotX(position > 0 ? 0 : page.getWidth());
        }

        page.setPivotY(page.getHeight() / 2f); // 垂直方向保持中心
    }
}
