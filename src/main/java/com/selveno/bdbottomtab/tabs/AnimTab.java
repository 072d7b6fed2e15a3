/*
 * Bottom tab whose icon is a Lottie animation played over chosen frame sub-ranges. loadAnimation
 * posts a main-thread load of the composition, stores the frame ranges and period, then calls
 * restartTimer, which replaces the single-thread scheduler; each FrameTask tick hops back to the
 * main looper and plays either the selected or the normal range, depending on the view's selected
 * state. select and deselect restart the timer so the first delay fits the new state.
 * notifyTabSelected plays the click range unless nightMode is set. Detaching shuts the scheduler
 * down and reattaching restarts it, so frameRange and period must be set before select, deselect
 * or a tick.
 */
package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.theme2.ThemePrefs;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdbottomtab.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AnimTab extends BottomTab {

    /**
     * Seconds, used as both the initial delay and the repeat rate; zero or a negative value makes
     * scheduleAtFixedRate throw IllegalArgumentException.
     */
    public int period;
    public FrameRange frameRange;
    public LottieAnimationView animationView;
    public boolean nightMode = false;

    public AnimTab(Context context) {
        super(context);
    }

    public AnimTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bottom_tab_anim;
    }

    @Override
    public void initViews(Context context) {
        // Read once here, so a later theme change does not update this field.
        nightMode = ThemePrefs.getThemeType(context) == 2;
        animationView = findViewById(R.id.tab_anim);
    }

    @Override
    public void select() {
        super.select();
        restartTimer();
    }

    @Override
    public void notifyTabSelected() {
        super.notifyTabSelected();
        // With nightMode there is no click animation, and FrameTask also falls back to the normal
        // range.
        if (nightMode) return;
        animationView.setMinAndMaxFrame(frameRange.clickStartFrame, frameRange.clickEndFrame);
        animationView.playAnimation();
    }

    @Override
    public void deselect() {
        super.deselect();
        restartTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a scheduler that existed and was shut down, as after a detach, is restarted; a tab
        // that never got a timer stays idle.
        if (scheduler != null && scheduler.isShutdown()) {
            restartTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // shutdown stops future ticks, but a Runnable already posted to the main looper may still
        // play once after detach.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        super.onDetachedFromWindow();
    }

    public FrameTask frameTask;
    public ScheduledExecutorService scheduler;

    // Replays the idle animation every period seconds; a selected tab waits one period first.
    public final void restartTimer() {
        // One FrameTask is reused across restarts, since it holds no state of its own.
        if (frameTask == null) {
            frameTask = new FrameTask();
        }
        // The old timer is stopped so only one runs at a time, and a new executor is needed
        // because a shut-down one rejects tasks.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // With period 5, an unselected view plays at 0, 5 and 10 s, while a selected view plays at
        // 5, 10 and 15 s.
        if (animationView.isSelected()) {
            scheduler.scheduleAtFixedRate(frameTask, period, period, TimeUnit.SECONDS);
        } else {
            scheduler.scheduleAtFixedRate(frameTask, 0, period, TimeUnit.SECONDS);
        }
    }

    /**
     * Runs on the scheduler thread, so all view work is posted to the main looper.
     */
    public class FrameTask implements Runnable {
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (animationView.isSelected() && !nightMode) {
                        animationView.setMinAndMaxFrame(frameRange.selectedStartFrame, frameRange.selectedEndFrame);
                    } else {
                        animationView.setMinAndMaxFrame(frameRange.normalStartFrame, frameRange.normalEndFrame);
                    }
                    animationView.playAnimation();
                }
            });
        }
    }

    public void loadAnimation(String animationName, FrameRange frameRange, int period) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This is posted before restartTimer below, so it is queued ahead of the timer's
                // first frame change. When result.getValue() is null, the view keeps its current
                // composition.
                final LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(getContext(), animationName);
                if (result.getValue() != null) {
                    animationView.setComposition(result.getValue());
                }
            }
        });
        // Set on the caller's thread right away, while the composition itself loads later in the
        // posted Runnable.
        this.frameRange = frameRange;
        this.period = period;
        restartTimer();
    }

    /**
     * Three start/end frame pairs: the selected idle loop, the normal idle loop and the one-shot
     * click.
     */
    public static class FrameRange {
        public int selectedStartFrame, selectedEndFrame, normalStartFrame, normalEndFrame, clickStartFrame, clickEndFrame;
    }
}
