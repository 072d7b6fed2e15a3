package com.selveno.bdviews.adapter.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item half the space on each of its four sides, so neighbours end up one full space
 * apart in lists and grids alike. A list padded by half the space gets the full space at its
 * edges too.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int halfSpace;

    /**
     * @param space gap between neighbouring items in dp
     */
    public SpaceItemDecoration(int space) {
        halfSpace = Math.round(space * Resources.getSystem().getDisplayMetrics().density / 2f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
