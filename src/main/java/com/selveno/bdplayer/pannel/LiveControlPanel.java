/*
 * Drives the on-screen controls for a named player. Buttons, the seek bar and panel taps call into
 * the bound VideoView (`target`) or into `PlayerManager.forName(name)`. The player's state
 * callbacks (`showPlaying`, `showError` and so on) switch the top and bottom bars, loading bar,
 * alert and cover on or off, and `hideRunnable` hides the bars 3 seconds after the last
 * interaction. Progress reaches the seek bar by two routes chosen by the `fullScreen` flag.
 * Without the flag, `updateProgress` passes raw position and duration. With it, `handleInfo` and
 * `updateLiveProgress` use offset-shifted millisecond values. `enterFullScreen` builds a second
 * VideoView with its own panel, `fullScreenPanel`, and copies this panel's settings into it.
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
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import control.FullScreenGestureHandler;
import app.player.gesture.PlayerGestureListener;
import app.player.RetryAction;

import app.player2.ExoVideoPlayer;
import app.player2.LivePlayerController;
import app.player2.Player;

import image.ImageLoader;
import app.media3.NetworkUtils;
import app.media3.TimeFormatter;

import projection.ProjectionManager;

/**
 * One instance serves the inline view, and a second instance, kept in `fullScreenPanel`, serves
 * the fullscreen copy of it; both use the same `name`, so both read and drive the same
 * `PlayerManager` entry.
 */
public class LiveControlPanel extends AbsControlPanel {

    /**
     * Created on the first `enterFullScreen` and reused on later entries; `setFullScreen`,
     * `disableProgress` and `enableProgress` forward to it, and `copyStateFromFullScreen` reads
     * its progress back.
     */
    public LiveControlPanel fullScreenPanel;
    /********************标识*******************/
    public boolean fullScreen;

    public ImageView centerPlay;
    public TextView totalTime;
    public TextView currentTime;
    public TextView confirmText;
    public BaseImageView coverView;
    public TextView alertText;
    public LinearLayout alertLayout;

    public SeekBar seekBar;//进度条

    /**
     * While true, `showPlaying`, `showPaused`, `showError` and `showMobileNetworkAlert` leave the
     * cover visible; `loadCover` sets it and `setCover(String)` clears it.
     */
    public boolean coverShown = false;
    public String coverUrl;

    /**
     * Drawn as the seek bar's secondary progress by `refreshProgressUi`.
     */
    public int bufferPosition;
    public View topLayout;
    public View bottomLayout;
    public TextView titleText;
    public ProgressBar loadingBar;
    public ImageView projectionButton;
    public ImageView bottomPlayButton;

    public GestureDetector gestureDetector;
    public ImageView backButton;
    public ImageView fullScreenButton;
    public ImageView volumeButton;
    /**
     * Raw value of the last BufferedPosition info event; it is cast to int when passed on, so
     * values beyond the int range wrap.
     */
    public long bufferedPosition = 0;//缓存位置
    /**
     * Computed in `handleInfo` as (current position − `timeOffset`) × 1000, then limited to the
     * duration.
     */
    public long positionMs = 0;
    /**
     * Stored as the value given to `setTimeOffset` divided by 1000, in the same unit as the live
     * player's position; e.g. `setTimeOffset(5000)` stores 5.
     */
    public long timeOffset = 0;//直播视频限定时间   让时间起点为timeOffset
    /**
     * Seek bar progress used by `refreshProgressUi`; copied back from `fullScreenPanel` on exit
     * from fullscreen.
     */
    public int videoPosition = 0;
    /**
     * True while the user drags the thumb, so that `refreshProgressUi` stops moving the thumb and
     * the current-time label under the finger.
     */
    public boolean tracking = false;
    /**
     * Mirrors the last `enableProgress` or `disableProgress` call, so that `enterFullScreen` can
     * give the fullscreen panel the same setting.
     */
    public boolean progressEnabled = true;

    public LiveControlPanel(Context context, String name) {
        super(context, name);
    }

    @Override
    public int getResourceId() {
        return R.layout.bdplayer_layout_video_control_panel;
    }

    @Override
    public void init(Context context, String name) {
        super.init(context, name);
        centerPlay = findViewById(R.id.center_play);
        seekBar = findViewById(R.id.bottom_seek_progress);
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
        confirmText = findViewById(R.id.tvConfirm);
        fullScreenButton = findViewById(R.id.screen_full);
        titleText = findViewById(R.id.tvTitle);
        LinearLayout operationLayout = findViewById(R.id.llOperation);
        LinearLayout timeLayout = findViewById(R.id.llProgressTime);
        bottomPlayButton = findViewById(R.id.cbBottomPlay);
        projectionButton = findViewById(R.id.screen_projection);
        // INVISIBLE rather than GONE keeps the button's space; `enterFullScreen` checks this
        // visibility to decide whether the fullscreen panel hides its own projection button.
        projectionButton.setVisibility(ProjectionManager.getInstance().isSupported() ? View.VISIBLE : View.INVISIBLE);
        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        centerPlay.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);
        // A tap on the panel toggles the bars only while the player is ready and PLAYING, so taps
        // in other states do nothing. The bottom bar's visibility decides the direction. The hide
        // timer is restarted either way.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null) {
                    return;
                }
                if (!target.isPlayerReady()) {
                    return;
                }
                PlayerManager.PlayerState state = PlayerManager.forName(name).getState();
                if (state == PlayerManager.PlayerState.PLAYING) {
                    cancelHide();
                    if (bottomLayout.getVisibility() != View.VISIBLE) {
                        show(bottomLayout, topLayout, centerPlay);
                    } else {
                        hide(topLayout, bottomLayout, centerPlay);
                    }
                    scheduleHide();
                }
            }
        });
    }

    /**
     * When the player is an ExoVideoPlayer, the hide check is posted to the main looper. With no
     * playback looper, nothing is hidden. Controls are hidden only if this panel's view is still the active
     * one and playback is on.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the player at run time, because the player can change between scheduling and
            // running.
            Player player = PlayerManager.forName(name).getPlayer();
            if (player instanceof ExoVideoPlayer) {
                Looper looper = ((ExoVideoPlayer) player).getPlaybackLooper();
                if (looper == null) {
                    return;
                }
                // For an ExoVideoPlayer the visibility change is posted to the main looper so that
                // the views are touched only on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the posted task, because the active view or the
                        // playing state may change before it runs.
                        if (PlayerManager.forName(name).getVideoView() == target && PlayerManager.forName(name).isPlaying()) {
                            hide(bottomLayout, topLayout, centerPlay);
                        }
                    }
                });
            } else {
                if (PlayerManager.forName(name).getVideoView() == target && PlayerManager.forName(name).isPlaying()) {
                    hide(bottomLayout, topLayout, centerPlay);
                }
            }
        }
    };


    /**
     * Removing any pending run first leaves at most one queued hide, so every call restarts the
     * full 3000 ms wait.
     */
    public final void scheduleHide() {
        cancelHide();
        postDelayed(hideRunnable, 3000);
    }

    public final void cancelHide() {
        // `getHandler()` is null while the view is detached, in which case nothing is removed.
        Handler handler = getHandler();
        if (handler != null) {
            if (hideRunnable != null) {
                handler.removeCallbacks(hideRunnable);
            }
        }
    }

    @Override
    public void onReset() {

    }

    /**
     * 视频播放准备完成
     */
    @Override
    public void showPrepared() {
        hide(loadingBar);
    }

    /**
     * 视频开始播放
     */
    @Override
    public void showPlaying() {
        // The selected state of both play buttons means "playing"; `onClick` reads it to choose
        // between pause and start.
        bottomPlayButton.setSelected(true);
        centerPlay.setSelected(true);
        show(bottomLayout, topLayout);
        hide(loadingBar, alertLayout);
        // coverShown keeps the cover visible during playback. Otherwise it is hidden once
        // playing.
        if (!coverShown) {
            hide(coverView);
        }
        scheduleHide();
    }

    /**
     * 视频暂停播放
     */
    @Override
    public void showPaused() {
        bottomPlayButton.setSelected(false);
        centerPlay.setSelected(false);
        show(bottomLayout, topLayout);
        hide(loadingBar, alertLayout);
        if (!coverShown) {
            hide(coverView);
        }
    }

    /**
     * Leaves the center button visible and unselected, so a tap on it takes the start path in
     * `onClick`.
     */
    @Override
    public void showCompleted() {
        bottomPlayButton.setSelected(false);
        centerPlay.setSelected(false);
        hide(bottomLayout, loadingBar);
        show(topLayout, centerPlay);
    }

    @Override
    public void showIdle() {
        hide(bottomLayout, topLayout, loadingBar, alertLayout, centerPlay);
        show(coverView);
        bottomPlayButton.setSelected(false);
        // A selected volume button means sound on; `onClick` depends on this when it toggles mute.
        volumeButton.setSelected(!PlayerManager.forName(name).isMuted());
        // Only a view that has a parent, such as the fullscreen copy built in `enterFullScreen`,
        // copies its title from the parent's panel; a null title text becomes an empty string.
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView parentTitle = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(parentTitle.getText() == null ? "" : parentTitle.getText());
        }
    }

    @Override
    public void showError() {
        hide(centerPlay, topLayout, bottomLayout, loadingBar);
        if (!coverShown) {
            hide(coverView);
        }
        show(alertLayout);
        // Both texts are set on each call, because the same alert layout and confirm button also
        // serve `showMobileNetworkAlert`.
        alertText.setText("\u64ad\u653e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
        confirmText.setText("\u91cd\u8bd5");
        // Replaces any listener left by the mobile-network alert. The retry prefers a RetryAction
        // registered with `PlayerManager` and otherwise restarts the target.
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    hide(alertLayout);
                    RetryAction retryAction = PlayerManager.forName(name).getRetryAction();
                    if (retryAction != null) {
                        retryAction.retry();
                    } else {
                        target.start();
                    }
                }
            }
        });
    }

    @Override
    public void showLoading() {
        show(loadingBar);
    }

    @Override
    public void showPreparing() {
        hide(centerPlay);
        show(loadingBar);
    }

    @Override
    public void showMobileNetworkAlert() {
        hide(centerPlay, bottomLayout, topLayout, loadingBar);
        if (!coverShown) {
            hide(coverView);
        }
        show(alertLayout);
        alertText.setText("\u5f53\u524d\u4e3a\u975eWiFi\u73af\u5883");
        confirmText.setText("\u7ee7\u7eed\u64ad\u653e");
        // Confirming records the user's consent to mobile data on the target before starting it.
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    hide(alertLayout);
                    target.setAgreeMobile(true);
                    target.start();
                }
            }
        });
    }

    /**
     * Each click cancels the hide timer at the start and schedules it again at the end, so the
     * bars stay up for 3 seconds after the click; early returns skip the rescheduling.
     */
    @Override
    public void onClick(View view) {
        cancelHide();
        int id = view.getId();
        if (id == R.id.back) {
            if (target == null) {
                return;
            }
            // Back steps out of fullscreen or tiny mode first; only from the normal window does it
            // reach `callback.onBack()`.
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            } else if (target.getWindowType() == VideoView.WindowType.TINY) {
                target.exitTiny();
            } else {
                if (callback != null) {
                    callback.onBack();
                }
            }
        } else if (id == R.id.screen_full) {
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            } else {
                enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else if (id == R.id.ivVolume) {
            // Selected means unmuted, so the current selection is the new muted value. Example:
            // selected (sound on) → `setMuted(true)`, then the button is deselected.
            PlayerManager.forName(name).setMuted(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());
        } else if (id == R.id.center_play) {
            if (target == null) {
                return;
            }
            // The start path stops early if the player is already playing. With no network it
            // shows the error alert, and off Wi-Fi it shows the mobile alert. This check does not
            // read the consent stored by that alert, so the alert appears on each such click.
            if (centerPlay.isSelected()) {
                target.pause();
            } else {
                if (target.isPlayerReady() && PlayerManager.forName(name).isPlaying()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showError();
                    return;
                }

                if (!NetworkUtils.isWifi(getContext())) {
                    showMobileNetworkAlert();
                    return;
                }
                target.start();

            }
        } else if (id == R.id.cbBottomPlay) {
            if (target == null) {
                return;
            }
            // Same decision sequence as the center play button, driven by the bottom button's
            // selected state.
            if (bottomPlayButton.isSelected()) {
                target.pause();
            } else {
                if (target.isPlayerReady() && PlayerManager.forName(name).isPlaying()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showError();
                    return;
                }
                if (!NetworkUtils.isWifi(getContext())) {
                    showMobileNetworkAlert();
                    return;
                }
                target.start();
            }
        } else if (id == R.id.screen_projection) {
            // Fullscreen is left before the projection callback runs.
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();//全屏先退出全屏
            }
            if (callback != null) {
                callback.onProjection();
            }
        }
        scheduleHide();
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        // Info events are acted on only when the `fullScreen` flag is set; otherwise
        // `updateProgress` supplies progress.
        if (fullScreen) {
            handleInfo(infoBean);
        }
    }

    public final void handleInfo(InfoBean infoBean) {
        // Buffer and position info are handled here. Other info codes are ignored.
        if (infoBean.getCode() == InfoCode.BufferedPosition) {
            bufferedPosition = infoBean.getExtraValue();
            setVideoBufferPosition((int) bufferedPosition);
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            Player player = PlayerManager.forName(name).getPlayer();
            // Example with `timeOffset` 5, current position 65 and duration 125: `positionMs` =
            // 60000 and `max` = 120000. A position past the duration is clamped to it. The int
            // cast wraps above 2147483647 ms.
            if (player instanceof LivePlayerController) {
                LivePlayerController livePlayer = (LivePlayerController) player;
                positionMs = livePlayer.getCurrentPosition() - timeOffset;
                positionMs *= 1000;
                long duration = livePlayer.getDuration() - timeOffset;
                duration *= 1000;
                max = duration;
                if (positionMs > duration) {
                    positionMs = duration;
                }
                this.updatePosition((int)positionMs, duration);
            }

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending hide from running after the panel has left the window.
        cancelHide();
    }

    @Override
    public void updateProgress(int percent, final long position, final long duration) {
        // With the `fullScreen` flag set, `handleInfo` and the live setters own the seek bar, so
        // these updates are dropped.
        if (fullScreen) {
            return;
        }
        // Posting runs the widget updates on the view's UI thread. Position and duration are used
        // unscaled as seek bar values, and `onStopTrackingTouch` seeks with them in the same unit.
        post(new Runnable() {
            @Override
            public void run() {
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) position);
                currentTime.setText(NetworkUtils.formatTime(position));
                totalTime.setText(NetworkUtils.formatTime(duration));
            }
        });
    }

    /**
     * 拖动进度条
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the label. The `fullScreen` branch uses the same formatter
        // as `refreshProgressUi`, and the other branch uses the one from `updateProgress`.
        if (fromUser) {
            if (fullScreen) {
                currentTime.setText(TimeFormatter.formatDuration(progress));
            } else {
                long duration = PlayerManager.forName(name).getDuration();
                long currentProgress = progress;
                currentTime.setText(NetworkUtils.formatTime(currentProgress));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Setting `tracking` freezes thumb updates during the drag. The loop over all ancestors
        // stops any scrolling parent from taking over the drag.
        tracking = true;
        PlayerManager.forName(name).beginSeek();
        cancelHide();
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        tracking = false;
        PlayerManager.forName(name).endSeek();
        scheduleHide();
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        // The seek is sent only from PLAYING or PAUSED; in other states releasing the thumb moves
        // nothing.
        if (PlayerManager.forName(name).getState() != PlayerManager.PlayerState.PLAYING && PlayerManager.forName(name).getState() != PlayerManager.PlayerState.PAUSED) {
            return;
        }
        if (fullScreen) {
            // With the `fullScreen` flag the millisecond progress is mapped back to player time by
            // `progressToTime`; otherwise the progress already is the position.
            long position = progressToTime(bar.getProgress());
            PlayerManager.forName(name).seekTo(position);
        } else {
            long currentProgress = bar.getProgress();
            PlayerManager.forName(name).seekTo(currentProgress);
        }
    }

    /**
     * Inverse of `handleInfo`'s mapping. A negative progress becomes 0. For a live player the
     * result is `timeOffset` + progress/1000, where the integer division drops milliseconds.
     * Example: offset 5 and progress 60500 give 65, or −1 if the duration is below 65. Other
     * players get the progress unchanged.
     */
    public final long progressToTime(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        Player player = PlayerManager.forName(name).getPlayer();
        if (player instanceof LivePlayerController) {
            long time = timeOffset + progress / 1000;
            return time > ((LivePlayerController) player).getDuration() ? -1L : time;
        }
        return progress;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so touches reaching this method are not consumed.
        event.getAction();
        return false;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void updateBufferProgress(int buffered) {
        // A zero value is ignored, and so is any update while the `fullScreen` flag is set, where
        // `setVideoBufferPosition` drives the secondary progress.
        if (buffered != 0 && !fullScreen) {
            seekBar.setSecondaryProgress(buffered);
        }
    }

    public void setCover(String uri) {
        try {
            ImageLoader.loadImage(getContext(), uri, coverView);
        } catch (Exception e) {
            // image load failures are ignored
        }
        // Resets coverShown, so the cover will be hidden on play. The int overload below leaves
        // the flag as it was.
        coverShown = false;
    }

    @Override
    public void onEnterFullScreen() {
        fullScreenButton.setSelected(true);
        // Refreshes the volume state and title, which the fullscreen panel copies from its parent
        // view.
        refreshStatus();
    }

    @Override
    public void onExitFullScreen() {
        fullScreenButton.setSelected(false);
        refreshStatus();
        // With the `fullScreen` flag set, the inline panel takes over the fullscreen panel's
        // position and max. The seek bar shows them at the next `refreshProgressUi`.
        if(fullScreen) {
            copyStateFromFullScreen();
        }
    }

    public void refreshStatus() {
        volumeButton.setSelected(!PlayerManager.forName(name).isMuted());
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView parentTitle = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(parentTitle.getText() == null ? "" : parentTitle.getText());
        }
    }

    public final void copyStateFromFullScreen() {
        // Does nothing if fullscreen was never entered.
        if (fullScreenPanel != null) {
            videoPosition = fullScreenPanel.videoPosition;
            max = fullScreenPanel.max;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    /******直播模式***********/
    public void updateLiveProgress(int positionMs, long durationMs, int bufferPosition) {
        // Sets all three progress values at once and redraws; `enterFullScreen` uses this to give
        // the new panel the current progress.
        this.videoPosition = positionMs;
        this.max = durationMs;
        this.bufferPosition = bufferPosition;
        refreshProgressUi();
    }

    public final void refreshProgressUi() {
        // Max and total time are redrawn even during a drag; only the thumb, buffer mark and
        // current-time label wait for `tracking` to clear. The int cast of `max` wraps past the
        // int range.
        totalTime.setText(TimeFormatter.formatDuration(max));
        seekBar.setMax((int)max);
        if(!tracking) {
            seekBar.setSecondaryProgress(bufferPosition);
            seekBar.setProgress(videoPosition);
            currentTime.setText(TimeFormatter.formatDuration(videoPosition));
        }
    }

    public void updatePosition(int positionMs, long durationMs) {
        this.videoPosition = positionMs;
        this.max = durationMs;
        refreshProgressUi();
    }

    public void setVideoBufferPosition(int bufferPosition) {
        this.bufferPosition = bufferPosition;
        refreshProgressUi();
    }

    public void setMax(long max) {
        this.max = max;
        refreshProgressUi();
    }

    @Override
    public long getMax() {
        // Without the `fullScreen` flag, `max` is re-read from the player's duration on each call.
        // With the flag, the last value set through `handleInfo` or the setters is kept.
        if (!fullScreen) {
            max = PlayerManager.forName(name).getDuration();
        }
        return super.getMax();
    }

    public void setCover(int resId) {
        try {
            ImageLoader.loadImage(getContext(), resId, coverView);
        } catch (Exception e) {
            // image load failures are ignored
        }
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public void disableProgress() {
        // Forwards to `fullScreenPanel` so that an open fullscreen panel matches; a later
        // `enterFullScreen` reapplies the setting from `progressEnabled`.
        progressEnabled = false;
        hide(seekBar, currentTime, totalTime);
        if(fullScreenPanel != null) {
            fullScreenPanel.disableProgress();
        }
    }

    public void setTimeOffset(long timeOffset) {
        // Integer division truncates. Example: 5999 stores 5, and `enterFullScreen` then passes
        // 5000 to the fullscreen panel.
        this.timeOffset = timeOffset/1000;
    }

    public void hideFullScreenButton() {
        // GONE frees the button's layout space as well as hiding it.
        fullScreenButton.setVisibility(View.GONE);
    }

    public void hideBackButton() {
        hide(backButton);
    }

    public void hideProjectionButton() {
        hide(projectionButton);
    }

    public void loadCover(String url, boolean show) {
        // The URL and flag are kept so that `enterFullScreen` can pass them to the fullscreen
        // panel. Passing false does not hide a cover that is already shown.
        this.coverShown = show;
        this.coverUrl = url;
        if(show) {
            show(coverView);
        }
        try {
            ImageLoader.loadImage(getContext(), url, coverView);
        } catch (Exception e) {
            // image load failures are ignored
        }
    }

    public void setFullScreen(final boolean fullScreen) {
        // The flag is forwarded to `fullScreenPanel` before the listeners are replaced, so both
        // panels agree on which progress route is used.
        this.fullScreen = fullScreen;
        if(fullScreenPanel != null) {
            fullScreenPanel.setFullScreen(fullScreen);
        }
        // Each call builds a new gesture detector and touch listener. The detector gets first
        // claim on each event, and any event it does not consume goes to the chosen handler's
        // `onTouch`. The flag picks the full-screen handler or the regular player gesture
        // listener.
        if(fullScreen) {
            FullScreenGestureHandler fullScreenGestureHandler = new FullScreenGestureHandler(this);
            gestureDetector = new GestureDetector(getContext(), fullScreenGestureHandler);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return fullScreenGestureHandler.onTouch(v, event);
                }
            });
        } else {
            PlayerGestureListener gestureHandler = new PlayerGestureListener(this);
            gestureDetector = new GestureDetector(getContext(), gestureHandler);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return gestureHandler.onTouch(v, event);
                }
            });
        }

    }

    public void enableProgress() {
        // Forwarded like `disableProgress`, so an existing fullscreen panel shows its seek bar
        // again.
        progressEnabled = true;
        show(seekBar, currentTime, totalTime);
        if(fullScreenPanel != null) {
            fullScreenPanel.enableProgress();
        }
    }

    @Override
    public void enterFullScreen(int orientation) {
        // Does nothing without a target or when the target is already fullscreen.
        if (target == null) {
            return;
        }
        if (!(target.getWindowType() == VideoView.WindowType.FULLSCREEN)) {
            // The new view shares `name`, and with it the `PlayerManager` entry, with the target.
            // It has the target as its parent, which is where its panel copies the title from. It
            // loads the same data source in the FULLSCREEN window type.
            VideoView videoView = new VideoView(getContext());
            videoView.setName(name);
            videoView.setParentVideoView(target);
            videoView.load(target.getDataSourceObject(), VideoView.WindowType.FULLSCREEN, target.getData());
            videoView.setChangeScreenListener(target.getChangeScreenListener());
            if(fullScreenPanel == null) {
                fullScreenPanel = new LiveControlPanel(getContext(), name);
            }
            // Only hides the projection button: a panel reused after the button became visible
            // again keeps it hidden.
            if(projectionButton.getVisibility() != View.VISIBLE) {
                fullScreenPanel.hideProjectionButton();
            }
            if(progressEnabled) {
                fullScreenPanel.enableProgress();
            } else {
                fullScreenPanel.disableProgress();
            }
            fullScreenPanel.loadCover(coverUrl, coverShown);
            fullScreenPanel.setFullScreen(fullScreen);
            if(fullScreen) {
                // Multiplied by 1000 because `setTimeOffset` divides by 1000, so the fullscreen
                // panel ends up with the same stored offset.
                fullScreenPanel.setTimeOffset(timeOffset*1000);
                fullScreenPanel.updateLiveProgress(videoPosition, max, bufferPosition);
            } else {
                // Without the flag a max of 100 is set up front, and `updateProgress` later
                // replaces it with the duration.
                fullScreenPanel.setMax(100);
            }
            videoView.setControlPanel(fullScreenPanel);
            // The panel is attached before `enterWindow` so the fullscreen view shows these
            // controls when it appears.
            videoView.enterWindow(orientation);
        }
    }
}
