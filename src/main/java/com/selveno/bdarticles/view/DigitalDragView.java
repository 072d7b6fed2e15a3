/*
 * Makes itself a floating container that the user can drag around its parent and that snaps to the
 * nearer side edge on release. Touch moves in onTouchEvent use raw screen coordinates and
 * reposition the whole view with layout(). The view stays inside the parent, except that it may
 * hang past the left or right edge by edgeMargin. On ACTION_UP it animates its left edge to either
 * side, taking time in proportion to the distance. A ViewDragHelper decides interception and keeps
 * a dragged child inside this view. A posted task hands this view's width to a DigitalFloatView
 * child as its max width.
 */
package com.selveno.bdarticles.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

public class DigitalDragView extends RelativeLayout {

    /**
     * Starts as 10 in dp; initDragHelper converts it to pixels once, e.g. 30 at density 3. It is
     * how far the view may hang past the parent's left or right edge.
     */
    public int edgeMargin = 10;

    public ViewDragHelper dragHelper;

    public View child;

    /**
     * Last raw screen position of the touch, updated on DOWN and after each MOVE so that each MOVE
     * applies only the delta since the previous event.
     */
    public int lastTouchX;

    public int lastTouchY;

    public DigitalDragView(Context context) {
        super(context);
        initDragHelper();
    }

    public DigitalDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public DigitalDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    public final void initDragHelper() {
        edgeMargin = dpToPx(getContext(), edgeMargin);
        // Sensitivity 1.0 is the helper's default. Every child can be captured, and the clamps
        // below hold its top-left corner between 0 and this view's size minus the child's measured
        // size.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return true;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (top > getHeight() - child.getMeasuredHeight()) {
                    top = getHeight() - child.getMeasuredHeight();
                } else if (top < 0) {
                    top = 0;
                }
                return top;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (left > getWidth() - child.getMeasuredWidth()) {
                    left = getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    left = 0;
                }
                return left;
            }

            // Non-zero drag ranges let the helper treat a child that consumes clicks as draggable
            // once the touch slop is crossed.
            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public void onViewDragStateChanged(int state) {
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);

        // Deferred with post so that getWidth() is read after layout rather than in the
        // constructor, where it is 0; instanceof is false while child is still null.
        post(new Runnable() {
            @Override
            public void run() {
                if (child instanceof DigitalFloatView) {
                    ((DigitalFloatView) child).setMaxWidth(getWidth());
                }
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is kept, and it is the one whose max width gets set.
        child = getChildAt(0);
    }

    /**
     * Interception is decided entirely by the helper.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * Always returns true so that after ACTION_DOWN this view keeps receiving MOVE and UP events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int l = getTop();
                int left = getLeft();
                int b = getBottom();
                int right = getRight();
                int dx = (int) (event.getRawX() - lastTouchX);
                int dy = (int) (event.getRawY() - lastTouchY);
                // Bounds are clamped before dx and dy are added, so the limits apply to where the
                // view was; a move that overshoots is pulled back on the next MOVE. Vertically the
                // view must stay fully inside the parent, while horizontally it may hang out by
                // edgeMargin.
                if (l < 0) {
                    l = 0;
                    b = getHeight();
                }
                if (b > parentHeight()) {
                    b = parentHeight();
                    l = parentHeight() - getHeight();
                }
                if (left < -edgeMargin) {
                    left = -edgeMargin;
                    right = getWidth() - edgeMargin;
                }

                if (right > parentWidth() + edgeMargin) {
                    right = parentWidth() + edgeMargin;
                    left = parentWidth() - getWidth() + edgeMargin;
                }
                layout(left + dx, l + dy, right + dx, b + dy);
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Picks the nearer side by comparing left with half of the free width. Example:
                // parent 1080, width 200, edgeMargin 30 gives totalWidth 880 and half 440. A left
                // of 100 snaps to -30 in 130 * 500 / 470 = 138 ms, and a right of 900 snaps right
                // in 210 * 500 / 470 = 223 ms.
                int totalWidth = parentWidth() - getWidth();
                int edgeLenght = totalWidth / 2;
                if (getLeft() < edgeLenght) {
                    int time = (getLeft() + edgeMargin) * 500 / (edgeLenght + edgeMargin);
                    animateViewLeft(this, getLeft(), -edgeMargin, time);
                } else {
                    int time = (parentWidth() + edgeMargin - getRight()) * 500 / (edgeLenght + edgeMargin);
                    animateViewLeft(this, getLeft(), parentWidth() - getWidth() + edgeMargin, time);
                }
                break;
        }
        return true;
    }

    // 平滑滚动
    public final void animateViewLeft(final View view, int left, int right, int duration) {
        // Moves only the horizontal position, calling layout() on each frame with the animated
        // left and the view's current top, width and bottom. A negative duration, which ACTION_UP
        // yields when the view is already past the target edge, is clamped to 0.
        ValueAnimator animator = ValueAnimator.ofInt(left, right);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                view.layout(value, view.getTop(), value + view.getWidth(), view.getBottom());
            }
        });
        animator.setDuration(duration < 0 ? 0 : duration);
        animator.start();
    }

    private int parentWidth() {
        // Falls back to the screen width when the parent is not a View, such as while the view is
        // not attached.
        return getParent() instanceof View ? ((View) getParent()).getWidth()
                : getResources().getDisplayMetrics().widthPixels;
    }

    private int parentHeight() {
        return getParent() instanceof View ? ((View) getParent()).getHeight()
                : getResources().getDisplayMetrics().heightPixels;
    }

    public int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.625 gives 26.25 + 0.5, truncated to
        // 26.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void computeScroll() {
        // Keeps redrawing while the helper is still settling a child toward a target.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

}
