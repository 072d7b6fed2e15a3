/*
 * Draws a divider after each RecyclerView child and reserves matching space for it. getItemOffsets
 * and onDraw both branch on orientation. The value 1 adds dividerSize below each item and draws
 * full-width bars under it through drawHorizontal. Any other value adds the space to the right and
 * draws full-height bars through drawVertical.
 */
package com.selveno.tools.log;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 方便画分割线
 */
public class DividerUtils extends RecyclerView.ItemDecoration {        // 画笔，可以不用Drawable，省去设置资源的繁琐，也更加方便自定义
    /**
     * dividerDrawable and dividerPaint work independently: each non-null one is drawn, with the
     * paint over the drawable. With both null the space is still reserved but stays empty. All
     * fields are public and read on every layout and draw pass, so they can be set after
     * construction.
     */
    public Paint dividerPaint;
    // 分割线宽度
    public int dividerSize;
    // 画笔样式
    public Drawable dividerDrawable;
    // 分隔线方向
    public int orientation; // 0 水平检测 1 垂直检测

    /**
     * 绘制水平分割线
     */
    public final void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();        // 获取RecyclerView除去padding的宽度
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();        // 每个Item View底部padding的位置，包括了margin
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts below the child's bottom margin: a child with bottom 200,
            // bottomMargin 8 and dividerSize 2 gets a bar from y 208 to 210.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerSize;
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 绘制垂直分割线
     */
    public final void drawVertical(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();        // 获取RecyclerView除去padding的高度
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawHorizontal on the x axis, placing the bar after the right margin across
            // the parent's inner height.
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + dividerSize;
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 设置item的divider 不用画分割线，也主要用于确定每个itemView的position
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Must use the same orientation test as onDraw so the drawn bar lands in the gap reserved
        // here.
        if (orientation == 1) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    /**
     * 绘制分隔线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }


}
