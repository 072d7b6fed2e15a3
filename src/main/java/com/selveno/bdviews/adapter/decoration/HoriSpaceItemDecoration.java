package com.selveno.bdviews.adapter.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal spacing only: every item gets half the space on its left and right, so items side by
 * side (a horizontal list or the columns of a grid) are one full space apart and each item takes
 * its width plus the space.
 */
public class HoriSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int halfSpace;

    /**
     * @param space gap between neighbouring items in dp
     */
    public HoriSpaceItemDecoration(int space) {
        halfSpace = Math.round(space * Resources.getSystem().getDisplayMetrics().density / 2f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(halfSpace, 0, halfSpace, 0);
    }
}
