/*
 * Turns a ViewPager into an endlessly repeating carousel that advances on a timer. Callers set the
 * adapter and, if they need them, the page listener, offscreen limit and interval before
 * setupViewPager, which records realCount, jumps near the middle of the virtual range and starts
 * the timer. One Handler reposts autoScrollTask to move forward one page per interval. A touch
 * down, window detach or ON_STOP stops it; lifting or cancelling a touch, attaching, ON_START and
 * setup restart it, but only with an adapter and more than one item.
 */
package com.selveno.bdelements.view.cardbanner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdelements.R;

import java.util.List;
import java.util.Objects;

public class BannerViewPager<T> extends RelativeLayout {
    public BaseBannerAdapter<T> adapter;
    public ViewPager pager;
    public ViewPager.OnPageChangeListener pageChangeListener;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, R.layout.banner_view_pager, this);
        pager = findViewById(R.id.bvp_main);
        LinearLayout indicator = findViewById(R.id.bvp_layout_indicator);

        pager.setPageTransformer(false, new GalleryTransformer());
    }


    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
    }


    public void setOffscreenPageLimit(int limit) {
        // Stored only; it reaches the pager in setupViewPager, so a change after setup waits for
        // the next setup.
        this.offscreenLimit = limit;
    }

    public void setRevealWidth(int width) {

    }

    public void setPageMargin(int margin) {

    }

    public void setShowIndicator(boolean show) {

    }

    /*
     * 自动滚动
     * */
    public long interval = 3000L;
    /**
     * The no-argument Handler uses the constructing thread's Looper, so the task runs on that
     * thread.
     */
    public final Handler handler = new Handler();
    public final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int current = pager.getCurrentItem();
            pager.setCurrentItem(current + 1);
            // The task reposts itself, so the chain continues until stopAutoScroll removes it.
            handler.postDelayed(this, interval);
        }
    };

    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoScroll();
        }
        // The event still reaches the pager, so manual swiping works while auto-scroll is paused.
        return super.dispatchTouchEvent(ev);
    }

    public final void setInitialPosition() {
        int cycleLength = realCount;  // 每周期的数据量
        if (cycleLength == 0) {
            return;
        }
        // Picks a multiple of the item count near 100 so the start shows the first item with room
        // to swipe back; 3 items give 33 × 3 = 99, and 150 items give max(0, 1) × 150 = 150.
        int middle = cycleLength * Math.max(100 / cycleLength, 1);
        pager.setCurrentItem(middle);
    }

    public final void startAutoScroll() {
        if (adapter != null && realCount > 1) {
            // Removing first means repeated starts from touch, attach, lifecycle and setup never
            // queue two tasks.
            stopAutoScroll();
            handler.postDelayed(autoScrollTask, interval);
        }
    }

    public final void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        startAutoScroll();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        stopAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public int realCount = 0;
    public int offscreenLimit = 2;

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setupViewPager(List<T> data) {
        Objects.requireNonNull(adapter, "You must set adapter for BannerViewPager");
        // With an empty list realCount is 0, so the initial jump and auto-scroll are both skipped.
        realCount = data.size();
        adapter.setItems(data);
        pager.setAdapter(adapter);

        setInitialPosition();

        pager.setOffscreenPageLimit(offscreenLimit);

        if (pageChangeListener != null) {
            // Removing before adding keeps repeated setups from registering the same listener
            // twice.
            pager.removeOnPageChangeListener(pageChangeListener);
            pager.addOnPageChangeListener(pageChangeListener);
        }

        startAutoScroll();
    }

}
