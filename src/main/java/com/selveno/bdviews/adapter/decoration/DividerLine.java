package com.selveno.bdviews.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin horizontal line between the rows of a vertical list, inset from the left and right edges.
 * No line is drawn after the last row.
 */
public class DividerLine extends RecyclerView.ItemDecoration {

    /** Line color used when none is given. */
    public static final int DEFAULT_COLOR = 0xFFEEEEEE;
    /** Line height in dp used when none is given. */
    public static final float DEFAULT_HEIGHT = 0.5f;

    public final int leftMargin;
    public final int rightMargin;
    public final int lineHeight;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param margin left and right inset in dp
     */
    public DividerLine(Context context, int margin) {
        this(context, margin, margin, DEFAULT_HEIGHT, 0);
    }

    /**
     * @param leftMargin  left inset in dp
     * @param rightMargin right inset in dp
     * @param height      line height in dp
     * @param colorRes    line color resource, or 0 for the default gray
     */
    public DividerLine(Context context, int leftMargin, int rightMargin, float height, @ColorRes int colorRes) {
        float density = context.getResources().getDisplayMetrics().density;
        this.leftMargin = Math.round(leftMargin * density);
        this.rightMargin = Math.round(rightMargin * density);
        this.lineHeight = Math.max(1, Math.round(height * density));
        paint.setColor(colorRes != 0 ? ContextCompat.getColor(context, colorRes) : DEFAULT_COLOR);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!isLast(view, parent, state)) {
            outRect.set(0, 0, 0, lineHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0, n = parent.getChildCount(); i < n; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + lineHeight, paint);
        }
    }

    public final boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }
}
