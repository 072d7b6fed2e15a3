/*
 * Concrete control overlay: init binds the views and makes the panel their listener. The show*
 * hooks switch which layers are visible (cover, loading bar, alert, top and bottom bars, centre
 * play) and set the play buttons' selected state, which means "playing". Progress arrives two
 * ways: handleInfo caches positions from InfoBean events for updateProgressUi, and updateProgress
 * posts values straight to the views. While playing, scheduleHide hides the bars after 3 seconds;
 * clicks and seek starts cancel that timer. Full screen creates a second VideoView and
 * ControlPanel that share the same PlayerManager name.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.PlayerManager.PlayerState;
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdplayer.view.VideoView.WindowType;
import com.selveno.bdviews.image.BaseImageView;

import app.player.gesture.PlayerGestureListener;
import app.player.RetryAction;

import app.player2.ExoVideoPlayer;
import app.player2.Player;

import image.ImageLoader;
import app.media3.NetworkUtils;
import app.media3.TimeFormatter;

import projection.ProjectionManager;

public class ControlPanel extends AbsControlPanel {

    public final String TAG = ControlPanel.class.getSimpleName();


    /**
     * init runs inside the super constructor, before these initialisers, so the explicit 0 and
     * false are applied after it. The view fields set in init have no initialiser, so they keep
     * their values.
     */
    public int currentPosition = 0;
    public int bufferedPosition;
    public ImageView centerPlay;
    public TextView totalTime;
    public SeekBar bottomSeek;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; while true, updateProgressUi leaves
     * the thumb and current-time label alone.
     */
    public boolean seeking = false;

    public View bottomLayout;
    public View topLayout;

    public TextView currentTime;
    public ImageView volumeButton;
    public ProgressBar loadingBar;
    public ImageView backButton;
    public BaseImageView coverView;
    public LinearLayout alertLayout;
    public TextView alertText;
    public TextView confirmButton;
    public ImageView fullScreenButton;
    public TextView titleText;
    public LinearLayout operationLayout;
    public LinearLayout progressTimeLayout;
    public ImageView bottomPlayButton;
    public ImageView projectionButton;
    public GestureDetector gestureDetector;


    public ControlPanel(Context context, String instanceName) {
        super(context, instanceName);
    }

    /**
     * Any exception from the loader is swallowed, so a bad cover leaves coverView unchanged.
     */
    public void setCover(String cover) {
        try {
            ImageLoader.loadImage(getContext(), cover, coverView);
        } catch (Exception e) {
        }
    }

    public void setScreenFull(boolean full) {
        fullScreenButton.setSelected(full);
    }

    /**
     * A selected volume button means sound on. The title is copied from the parent VideoView's
     * panel, so a full-screen copy shows the inline panel's text, with null text becoming "".
     */
    public void updateTitle() {
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMuted());
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView tv = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(tv.getText() == null ? "" : tv.getText());
        }
    }

    public void hideTimeViews() {
        hide(bottomSeek, currentTime, totalTime);
    }

    public void hideBackButton() {
        hide(backButton);
    }

    public void hideProjection() {
        hide(projectionButton);
    }

    /**
     * super.init must come first because the views exist only after inflation.
     */
    @Override
    public void init(Context context, String instanceName) {
        super.init(context, instanceName);

        centerPlay = findViewById(R.id.center_play);
        bottomSeek = findViewById(R.id.bottom_seek_progress);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentTime = findViewById(R.id.current);
        totalTime = findViewById(R.id.total);
        volumeButton = findViewById(R.id.ivVolume);
        loadingBar = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        coverView = findViewById(R.id.video_cover);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmButton = findViewById(R.id.tvConfirm);
        fullScreenButton = findViewById(R.id.screen_full);
        titleText = findViewById(R.id.tvTitle);
        operationLayout = findViewById(R.id.llOperation);
        progressTimeLayout = findViewById(R.id.llProgressTime);
        bottomPlayButton = findViewById(R.id.cbBottomPlay);
        projectionButton = findViewById(R.id.screen_projection);
        // The projection button is shown only when ProjectionManager reports support;
        // enterFullScreen passes this visibility on to the full-screen panel.
        projectionButton.setVisibility(ProjectionManager.getInstance().isSupported() ? VISIBLE : INVISIBLE);

        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        bottomSeek.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        centerPlay.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);

        // Taps toggle the bars only when a ready target is PLAYING. Each toggle re-arms the
        // 3-second timer, even after hiding.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null)
                    return;
                if (!target.isReady()) {
                    return;
                }
                if (PlayerManager.getInstance(instanceName).getState() == PlayerState.PLAYING) {
                    cancelHide();
                    if (bottomLayout.getVisibility() != VISIBLE)
                        show(bottomLayout, topLayout, centerPlay);
                    else hide(topLayout, bottomLayout, centerPlay);
                    scheduleHide();
                }
            }
        });

        // The GestureDetector gets first look at each event, and anything it does not consume goes
        // to PlayerGestureListener.onTouch.
        PlayerGestureListener gestureHandler = new PlayerGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureHandler);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) return true;
                return gestureHandler.onTouch(v, event);
            }
        });


    }

    /**
     * A report of 0 is ignored, so it never clears an existing secondary progress.
     */
    @Override
    public void updateBufferProgress(int progress) {
        if (progress != 0)
            bottomSeek.setSecondaryProgress(progress);
    }

    @Override
    public void onEnterFullScreen() {
        fullScreenButton.setSelected(true);
        updateTitle();
    }

    @Override
    public void onExitFullScreen() {
        fullScreenButton.setSelected(false);

        updateTitle();
    }

    /**
     * Re-reads the duration from PlayerManager on every call instead of trusting the cached max.
     */
    @Override
    public long getMax() {
        max = PlayerManager.getInstance(name).getDuration();
        return super.getMax();
    }

    @Override
    public int getResourceId() {

        return R.layout.bdplayer_layout_video_control_panel;
    }

    // Hides the controls while this view is still the one playing; always hides on the main looper.
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // For an ExoVideoPlayer, the check is reposted to the main looper and skipped entirely
            // when getPlaybackLooper returns null. Other players check inline. Either way, the
            // bars are hidden only if this panel's target is still the current view and still
            // playing.
            Player player = PlayerManager.getInstance(name).getPlayer();
            if (player instanceof ExoVideoPlayer) {
                Looper playbackLooper = ((ExoVideoPlayer) player).getPlaybackLooper();
                if (playbackLooper == null)
                    return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerManager.getInstance(name).getCurrentVideoView() == target && PlayerManager.getInstance(name).isPlaying()) {
                            hide(bottomLayout, topLayout, centerPlay);
                        }
                    }
                });
            } else {
                if (PlayerManager.getInstance(name).getCurrentVideoView() == target && PlayerManager.getInstance(name).isPlaying()) {
                    hide(bottomLayout, topLayout, centerPlay);
                }
            }

        }
    };

    /**
     * getHandler returns null while the view is detached, and then nothing is removed.
     */
    public final void cancelHide() {
        Handler handler = getHandler();
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    public void onInfo(InfoBean infoBean) {
        super.onInfo(infoBean);
        handleInfo(infoBean);
    }

    /**
     * The Extra value is used only for BufferedPosition. For CurrentPosition the position is read
     * from the player itself and clamped to its duration: for example, 125000 against a duration
     * of 120000 becomes 120000. Every info code, including unrelated ones, triggers a UI refresh.
     */
    public final void handleInfo(InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.BufferedPosition) {
            bufferedPosition = (int) infoBean.getExtraValue();
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            Player player = PlayerManager.getInstance(name).getPlayer();
            currentPosition = (int) player.getCurrentPosition();
            long duration = player.getDuration();
            max = duration;
            if (currentPosition > duration) {
                currentPosition = (int) duration;
            }
        }
        updateProgressUi();

    }

    @Override
    public void updateProgress(int progress, long curPosition, long duration) {
        // Posting to the view's queue lets callers on other threads use this. The labels are
        // formatted with NetworkUtils.formatTime, not TimeFormatter.
        post(new Runnable() {
            @Override
            public void run() {
                bottomSeek.setMax((int) duration);
                bottomSeek.setProgress((int) curPosition);
                currentTime.setText(NetworkUtils.formatTime(curPosition));
                totalTime.setText(NetworkUtils.formatTime(duration));
            }
        });
    }

    /**
     * Cancelling first keeps at most one pending hide, so the bars disappear 3000 ms after the
     * latest call.
     */
    public final void scheduleHide() {
        cancelHide();
        postDelayed(hideRunnable, 3000L);
    }

    /**
     * The total time and maximum always refresh. The thumb, buffer and current time wait until
     * seeking is false, so a drag is not pulled back by playback updates.
     */
    public final void updateProgressUi() {
        totalTime.setText(TimeFormatter.formatDuration(max));
        bottomSeek.setMax((int) max);

        if (!seeking) {

            new StringBuilder().append("onProgressUpdate: ").append(currentPosition);
            bottomSeek.setSecondaryProgress(bufferedPosition);
            bottomSeek.setProgress(currentPosition);
            currentTime.setText(TimeFormatter.formatDuration(currentPosition));

        }

    }

    /**
     * Does nothing when already full screen. The new VideoView reuses name, so it drives the same
     * PlayerManager instance. Its parent link is what updateTitle and showIdle use to copy the
     * title.
     */
    public void enterFullScreen(int orientation) {
        if (target == null) return;
        if (target.getWindowType() != WindowType.FULLSCREEN) {
            VideoView videoView = new VideoView(getContext());
            videoView.setName(name);
            videoView.setParentVideoView(this.target);
            videoView.setChangeScreenListener(this.target.getChangeScreenListener());
            videoView.setup(target.getDataSourceObject(), WindowType.FULLSCREEN, target.getData());
            AbsControlPanel control = new ControlPanel(getContext(), name);
            if (projectionButton.getVisibility() != VISIBLE) {
                ((ControlPanel) control).hideProjection();
            }
            videoView.setControlPanel(control);
            videoView.enterWindow(orientation);
        }

    }

    /**
     * The timer is cancelled first so the bars cannot vanish mid-action. Branches that return
     * early skip the scheduleHide at the end.
     */
    @Override
    public void onClick(View v) {
        cancelHide();
        int id = v.getId();
        // Back unwinds one level: full screen exits, tiny window exits, and otherwise the host
        // callback decides.
        if (id == R.id.back) {
            if (target == null) return;
            if (target.getWindowType() == WindowType.FULLSCREEN) {
                target.exitFullScreen();
            } else if (target.getWindowType() == WindowType.TINY) {
                target.exitTiny();
            } else if (callback != null) {
                callback.onBack();
            }
        } else if (id == R.id.screen_full) {
            if (target.getWindowType() == WindowType.FULLSCREEN) {
                target.exitFullScreen();
            } else {
                enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else if (id == R.id.ivVolume) {
            // Selected means sound on, so passing isSelected mutes when sound is on. For example,
            // selected true calls setMuted(true), and the button then becomes unselected.
            PlayerManager.getInstance(name).setMuted(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());
        } else if (id == R.id.center_play || id == R.id.cbBottomPlay) {
            if (target == null) return;
            if (id == R.id.center_play) {
                // A selected centre button means playing, so a tap pauses. Otherwise a ready,
                // already-playing target is left alone. With no network, the error alert shows; on
                // a non-WiFi network, the mobile alert shows. Only on WiFi does the click call
                // play directly.
                if (centerPlay.isSelected()) {
                    target.pause();
                } else {

                    if (target.isReady())
                        if (PlayerManager.getInstance(name).isPlaying()) return;
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        showError();
                        return;
                    } else if (!NetworkUtils.isWifi(getContext())) {
                        showMobileNetworkAlert();
                        return;
                    } else {
                        target.play();
                    }

                }
            } else if (id == R.id.cbBottomPlay) {
                // Same pause-or-play rules as the centre button, keyed on the bottom button's own
                // selected state.
                if (bottomPlayButton.isSelected()) {
                    target.pause();
                } else {
                    if (target.isReady())
                        if (PlayerManager.getInstance(name).isPlaying()) return;
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        showError();
                        return;
                    } else if (!NetworkUtils.isWifi(getContext())) {
                        showMobileNetworkAlert();
                        return;
                    } else {
                        target.play();
                    }


                }
            }

        } else if (id == R.id.screen_projection) {
            // Leaves full screen before handing projection to the callback.
            if (target.getWindowType() == WindowType.FULLSCREEN) {
                target.exitFullScreen();
            }
            if (callback != null) {
                callback.onProjection();
            }
        }
        scheduleHide();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending hide so hideRunnable does not run for a detached panel.
        cancelHide();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // During a drag, the current-time label follows the thumb; other changes leave the label
        // to updateProgressUi.
        if (fromUser) {
            currentTime.setText(NetworkUtils.formatTime(progress));
        } else {
            new StringBuilder().append("onProgressChanged: ").append(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        new StringBuilder().append("bottomProgress onStartTrackingTouch [").append(this.hashCode()).append("] ");

        // Sets seeking so progress updates stop moving the thumb, and keeps the bars visible. It
        // then asks every ancestor not to intercept touches, so a scrolling container cannot take
        // over the drag.
        seeking = true;
        PlayerManager.getInstance(name).beginSeek();
        cancelHide();
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        new StringBuilder().append("bottomProgress onStopTrackingTouch [").append(this.hashCode()).append("] ");
        seeking = false;
        PlayerManager.getInstance(name).endSeek();
        scheduleHide();
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        // The seek is applied only in PLAYING or PAUSED; in other states the dragged position is
        // dropped. Example: releasing at progress 45000 calls seekTo(45000).
        if (PlayerManager.getInstance(name).getState() != PlayerState.PLAYING &&
                PlayerManager.getInstance(name).getState() != PlayerState.PAUSED) return;
        long time = seekBar.getProgress();
        PlayerManager.getInstance(name).seekTo(time);
        new StringBuilder().append("seekTo ").append(time).append(" [").append(this.hashCode()).append("] ");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        return false;
    }

    /**
     * Shows the top bar and centre button for a replay, with both play buttons back to "not
     * playing".
     */
    public void showCompleted() {
        bottomPlayButton.setSelected(false);
        centerPlay.setSelected(false);
        hide(bottomLayout, loadingBar);
        show(topLayout, centerPlay);
    }

    /**
     * Clears the cover, alert and loading layers and starts the auto-hide timer.
     */
    @Override
    public void showPlaying() {
        bottomPlayButton.setSelected(true);
        centerPlay.setSelected(true);
        show(bottomLayout, topLayout);
        hide(coverView, loadingBar, operationLayout, progressTimeLayout, alertLayout);
        scheduleHide();
    }

    @Override
    public void showPrepared() {
        hide(loadingBar);
    }

    @Override
    public void showPreparing() {
        // The loading bar takes the centre button's place until showPrepared hides it.
        hide(centerPlay);
        show(loadingBar);
    }

    /**
     * No timer is scheduled, and hideRunnable also requires playing, so paused controls stay
     * visible.
     */
    public void showPaused() {
        bottomPlayButton.setSelected(false);
        centerPlay.setSelected(false);
        show(bottomLayout, topLayout, centerPlay);
        hide(coverView, loadingBar, operationLayout, progressTimeLayout);
    }

    @Override
    public void showError() {
        hide(centerPlay, topLayout, bottomLayout, loadingBar, coverView);
        show(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmButton.setText("重试");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null) return;
                hide(alertLayout);

                RetryAction retryAction = PlayerManager.getInstance(name).getRetryAction();
                if (retryAction != null) {
                    retryAction.retry();
                } else {
                    target.play();
                }
            }
        });
    }


    public void showMobileNetworkAlert() {
        // Confirming records consent with setAgreeMobile(true) before calling play.
        hide(centerPlay, bottomLayout, topLayout, loadingBar, coverView);
        show(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmButton.setText("继续播放");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null) return;
                hide(alertLayout);
                target.setAgreeMobile(true);
                target.play();
            }
        });
    }

    @Override
    public void showIdle() {
        hide(bottomLayout, topLayout, loadingBar, alertLayout);
        show(coverView);
        bottomPlayButton.setSelected(false);
        centerPlay.setSelected(false);
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMuted());

        if (target != null
                && target.getParentVideoView() != null
                && target.getParentVideoView().getControlPanel() != null) {
            TextView tv = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(tv.getText() == null ? "" : tv.getText());
        }
    }
}
