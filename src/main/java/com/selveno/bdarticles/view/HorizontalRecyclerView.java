/*
 * Decides for each gesture who owns the touch stream. On down it asks every ancestor not to
 * intercept, and during moves it lifts that ban once the vertical travel passes the system touch
 * slop and beats the horizontal travel. downX and downY, set again on each down, are what moves
 * are measured against. Up or cancel always lifts the ban, so the next gesture starts fresh.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal RecyclerView for use inside vertically scrolling or paging parents: it keeps a
 * sideways drag for itself, and gives the gesture back to the parents once the drag turns out to
 * be mostly vertical.
 */
public class HorizontalRecyclerView extends RecyclerView {

    /**
     * Where the current gesture began, in this view's coordinates; valid only after an
     * ACTION_DOWN.
     */
    public float downX;
    public float downY;
    public final int touchSlop;

    public HorizontalRecyclerView(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // With a slop of 8, a move 5 across and 12 down gives dy 12 > 8 and 12 > 5, so the
                // ancestors may take over. A move 20 across and 12 down keeps the ban. Once the
                // ban is lifted, it is not taken back within the same gesture, even if the drag
                // turns sideways again.
                if (dy > touchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
