package com.selveno.bdviews.adapter.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical spacing only: every item gets half the space above and below it, so items one under
 * the other (a vertical list or the rows of a grid) are one full space apart.
 */
public class VertSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int halfSpace;

    /**
     * @param space gap between neighbouring items in dp
     */
    public VertSpaceItemDecoration(int space) {
        halfSpace = Math.round(space * Resources.getSystem().getDisplayMetrics().density / 2f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, halfSpace, 0, halfSpace);
    }
}
