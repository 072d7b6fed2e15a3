/*
 * A player control panel that shows and hides its play button, loading bar, alert row, cover and
 * seek bar as the player reports preparing, prepared, playing, paused, idle and completed states.
 * Every player call goes through PlayerManager.get(name), so name must match the player this panel
 * drives, while target is the video view it acts on. A tap on the panel brings the seek bar back
 * and arms a 3 second hide. Dragging the bar stops parent views from intercepting touches and
 * seeks on release. The play button checks the network first and asks for consent on a non-WiFi
 * connection.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.R;
import com.selveno.bdviews.image.BaseImageView;

import app.media3.NetworkUtils;
import app.player.VideoGestureListener;

public class SynthesisControlPanel extends AbsControlPanel {
    public SeekBar seekBar;
    public BaseImageView playButton;
    public LinearLayout alertLayout;
    public TextView alertText;
    public TextView confirmButton;
    public BaseImageView coverImage;
    public GestureDetector gestureDetector;
    public VideoGestureListener.DoubleTapListener gestureCallback;
    public boolean userPaused = false;
    public ProgressBar loadingBar;
    public VideoGestureListener gestureListener;

    /**
     * When run, this hides the seek bar, and only while the named player's video view is still
     * this panel's target.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (PlayerManager.get(name).getVideoView() == target) {
                hide(seekBar);
            }
        }
    };

    /**
     * getHandler() is null while the view is detached, and then this does nothing; otherwise any
     * pending hideRunnable is dropped.
     */
    public final void cancelHide() {
        Handler handler = getHandler();
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Cancelling first leaves at most one pending hide, so each call restarts the full 3000 ms
     * countdown instead of stacking hides.
     */
    public final void scheduleHide() {
        cancelHide();
        postDelayed(hideRunnable, 3000);
    }

    @Override
    public void init(Context context, String name) {
        super.init(context, name);
        seekBar = findViewById(R.id.progress);
        playButton = findViewById(R.id.play_btn);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmButton = findViewById(R.id.tvConfirm);
        LinearLayout container = findViewById(R.id.bottom_container);
        coverImage = findViewById(R.id.cover);
        loadingBar = findViewById(R.id.loading);


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.play();
            }
        });

        seekBar.setOnSeekBarChangeListener(this);
        // The gesture listener gets this panel and whatever gestureCallback holds right now; a
        // callback supplied later has to go through setGestureCallback.
        gestureListener = new VideoGestureListener(this);
        gestureListener.setTapListener(gestureCallback);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Gestures the detector consumes stop here; anything else falls through to the
                // gesture listener's own touch handling.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                } else {
                    return gestureListener.onTouch(v, event);
                }

            }
        });
        // Play button clicks go to onClick(View) below, which checks the target, retry and network
        // before playing.
        playButton.setOnClickListener(this);
    }


    @Override
    public void updateBufferProgress(int bufferProgress) {
        // A zero buffer value is ignored, so the secondary progress keeps its last nonzero value
        // instead of dropping back to empty.
        if (bufferProgress != 0) {
            seekBar.setSecondaryProgress(bufferProgress);
        }
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getResourceId() {
        return R.layout.player_synthesis;
    }


    @Override
    public void onReset() {

    }







    @Override
    public void updateProgress(final int progress, final long playPos, final long duration) {
        // Posting runs the update on the UI thread, so the player may report progress from another
        // thread; playPos and duration are not used here.
        post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
            }
        });
    }

    @Override
    public void showIdle() {
        hide(alertLayout, playButton, loadingBar);
    }


    @Override

    public void showPaused() {
        show(playButton, seekBar);
        hide(loadingBar);
        // The seek bar shown with the paused state disappears again after 3 seconds unless a tap
        // re-arms the timer.
        scheduleHide();
    }

    @Override
    public void enterFullScreen(int orientation) {
    }

    public void onPanelShow() {

    }

    public void onPanelHide() {

    }

    public void onPanelReset() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_btn) {
            if (target == null) {
                return;
            } else if (target.isPlaying()) {
                // While playing, a retry that the manager accepts ends the click; otherwise, and
                // whenever not playing, the network checks below decide.
                if (PlayerManager.get(name).tryRetry()) {
                    return;
                }
            }
            // No network shows the error state, WiFi plays at once, and any other connection shows
            // the consent alert instead of playing.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                showError();
                return;
            }
            if (NetworkUtils.isWifi(getContext())) {
                target.play();
            } else {
                showMobileNetworkAlert();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        PlayerManager.get(name).beginSeek();

        // 禁止父容器 拦截触摸
        ViewParent parent = getParent();
        // Every ancestor up to the root is told not to intercept, so a scrolling container cannot
        // take over the drag; onStopTrackingTouch undoes this the same way.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerManager.get(name).endSeek();

        // 允许父容器 拦截触摸
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }

        // The seek is applied only in the PLAYING or PAUSED state; in any other state the bar
        // moves but the playback position does not.
        if (PlayerManager.get(name).getState() == PlayerManager.PlayerState.PLAYING
                || PlayerManager.get(name).getState() == PlayerManager.PlayerState.PAUSED) {
            // Progress is treated as a percentage of the duration: progress 40 with a duration of
            // 300000 gives 40 / 100 * 300000 = 120000, truncated to a long.
            long time = (long) (seekBar.getProgress() * 1.0 / 100 * PlayerManager.get(name).getDuration());

            PlayerManager.get(name).seekTo(time);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning false leaves the event unconsumed; the touch listener set in init does not
        // pass through this method.
        return false;
    }

    @Override
    public void showCompleted() {
        // Unless userPaused is set, reaching the end rewinds the target to position 0.
        if (!userPaused) {
            target.seekTo(0);
        }

    }

    @Override
    public boolean performClick() {
        // A tap while the seek bar is hidden shows it and starts the 3 second hide; a tap while it
        // is visible leaves the pending hide as it is.
        if (seekBar.getVisibility() != VISIBLE) {
            show(seekBar);
            scheduleHide();
        }
        return super.performClick();

    }



    @Override
    public void showPlaying() {
        hide(playButton, alertLayout, loadingBar);
        // The cover fades only if it is still visible, over 500 ms; fillAfter keeps it transparent
        // until onAnimationEnd sets its visibility.
        if (coverImage.getVisibility() == VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hide(coverImage);
                    // The hide timer is armed only once the fade ends, and only if the seek bar is
                    // showing at that moment.
                    if(seekBar.getVisibility()==View.VISIBLE){
                        scheduleHide();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            coverImage.setAnimation(alphaAnimation);
            alphaAnimation.start();

        }
    }


    @Override
    public void showPrepared() {
        // Same cover fade as showPlaying, but the play button and the alert row keep their current
        // visibility.
        hide(loadingBar);
        if (coverImage.getVisibility() == VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hide(coverImage);
                    if(seekBar.getVisibility()==View.VISIBLE){
                        scheduleHide();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            coverImage.setAnimation(alphaAnimation);
            alphaAnimation.start();

        }
    }

    @Override
    public void showPreparing() {
        hide(playButton);
        show(loadingBar);
    }

    public void setGestureCallback(VideoGestureListener.DoubleTapListener gestureCallback) {
        // gestureListener is created in init, so this must be called after init or it has no
        // listener to update.
        this.gestureCallback = gestureCallback;
        gestureListener.setTapListener(gestureCallback);
    }

    public void setName(String name){
        // Changing name points every later PlayerManager lookup in this panel, including the one
        // in hideRunnable, at a different player.
        this.name = name;
    }



    @Override
    public void showMobileNetworkAlert() {
        hide(playButton);
        show(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmButton.setText("继续播放");
        // The confirm listener is replaced each time the alert shows; confirming hides the alert,
        // records consent to mobile data on the target, then plays.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    hide(alertLayout);
                    target.setAgreeMobile(true);
                    target.play();

                }
            }
        });
    }

    public SynthesisControlPanel(Context context, String name) {
        super(context, name);
    }

    /**
     * Constructors without a name pass null for it; setName supplies the name afterwards.
     */
    public SynthesisControlPanel(Context context) {
        super(context, null);
    }

    public SynthesisControlPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, null);
    }

    public SynthesisControlPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, null);
    }
}
