package com.selveno.bdviews.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that scrolls on its own, a few pixels per frame, like a ticker. It pauses while the
 * user touches it or while it is off the window, and goes on afterwards. Callers give it an
 * adapter with very many items (an endless list) and start it from a middle position.
 */
public class AutoPollRecyclerView extends RecyclerView {

    /** Pixels moved per step. */
    public static final int STEP = 2;
    /** Time between steps in ms. */
    public static final long INTERVAL = 16;

    /** True once start() was called, until stop(). */
    public boolean started;
    /** True while steps are being posted. */
    public boolean running;

    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(STEP, STEP);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public AutoPollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AutoPollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts (or restarts) the automatic scrolling. */
    public void start() {
        started = true;
        resume();
    }

    /** Stops the automatic scrolling until start() is called again. */
    public void stop() {
        started = false;
        pause();
    }

    public final void resume() {
        removeCallbacks(pollTask);
        running = true;
        postDelayed(pollTask, INTERVAL);
    }

    public final void pause() {
        running = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pause();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (started) {
                    resume();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }
}
