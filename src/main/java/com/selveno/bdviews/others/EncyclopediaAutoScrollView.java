package com.selveno.bdviews.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * One-line horizontal scroller that runs its content from start to end on its own, like a
 * marquee, for text too long to show whole. It waits firstTimeScroll ms, moves one pixel every
 * scrollRate ms, rests endTimeScroll ms at the end and then, when looping, starts over from the
 * beginning. Content that fits does not move. The user cannot scroll it by hand.
 */
public class EncyclopediaAutoScrollView extends HorizontalScrollView {

    public boolean scrollLoop = false;
    public int firstTimeScroll = 1000;
    public int endTimeScroll = 1000;
    public int scrollRate = 20;

    public final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            scrollTo(0, 0);
            postDelayed(stepRunnable, firstTimeScroll);
        }
    };

    public EncyclopediaAutoScrollView(Context context) {
        this(context, null);
    }

    public EncyclopediaAutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncyclopediaAutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Whether the run starts over after resting at the end.
     */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    /**
     * The wait before each run, in milliseconds.
     */
    public void setFirstTimeScroll(int firstTimeScroll) {
        this.firstTimeScroll = firstTimeScroll;
    }

    /**
     * The rest at the end of a run, in milliseconds.
     */
    public void setEndTimeScroll(int endTimeScroll) {
        this.endTimeScroll = endTimeScroll;
    }

    /**
     * The time each one-pixel step takes, in milliseconds.
     */
    public void setScrollRate(int scrollRate) {
        this.scrollRate = Math.max(1, scrollRate);
    }

    /**
     * Starts a run from the beginning, dropping one under way.
     */
    public void startScroll() {
        stopScroll();
        scrollTo(0, 0);
        postDelayed(stepRunnable, firstTimeScroll);
    }

    public void stopScroll() {
        removeCallbacks(stepRunnable);
        removeCallbacks(restartRunnable);
    }

    /**
     * @return how far the content reaches past the view's width, 0 when it fits
     */
    public int getMaxScroll() {
        if (getChildCount() == 0) {
            return 0;
        }
        int contentWidth = getChildAt(0).getWidth();
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    public void step() {
        int max = getMaxScroll();
        if (max == 0) {
            return;
        }
        if (getScrollX() < max) {
            scrollBy(1, 0);
            postDelayed(stepRunnable, scrollRate);
        } else if (scrollLoop) {
            postDelayed(restartRunnable, endTimeScroll);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
