/*
 * Drives a video player's on-screen controls: it binds the layout's buttons, seek bar and time
 * labels, switches their visibility for each playback state, and turns taps into play, pause,
 * mute, back, projection and full-screen requests on the player that PlayerManager looks up by
 * name. Progress arrives by two paths chosen by fullScreen: updateProgress feeds the inline view,
 * while onInfo and handleInfo feed a full-screen live stream, whose positions are shifted by
 * startOffset and scaled by 1000. enterFullScreen builds a second VideoView around a reusable
 * childPanel and copies cover, progress-bar visibility, offset and position into it. Several
 * setters forward to childPanel so both panels stay in step. Overlays hide three seconds after
 * scheduleHide unless cancelHide runs first.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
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

public class DigitalControlPanel extends AbsControlPanel {

    public FullScreenListener screenListener;
    /**
     * Panel of the full-screen VideoView built in enterFullScreen; it is created once and reused
     * on later entries, and the full-screen, progress-bar and screen-listener setters forward to
     * it.
     */
    public DigitalControlPanel childPanel;
    /**
     * When true, the cover stays visible in showPlaying, showPaused, showError and
     * showMobileNetworkAlert; setCover(String) resets it to false.
     */
    public boolean coverShown = false;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public SeekBar seekBar;
    public View bottomLayout;
    /**
     * Secondary progress that updateProgressUi gives the seek bar, in seek-bar units.
     */
    public int bufferPosition;
    public TextView titleView;
    public View topLayout;
    public ProgressBar loadingBar;
    public ImageView backButton;
    public ImageView volumeButton;
    public ImageView fullScreenButton;
    public ImageView centerPlayButton;
    public ImageView bottomPlayButton;
    public ImageView projectionButton;
    public BaseImageView coverView;
    public LinearLayout alertLayout;
    public TextView confirmButton;
    public TextView alertText;
    /**
     * Chooses the progress path: true sends onInfo to handleInfo and makes updateProgress and
     * updateBufferProgress ignore their input; false makes getMax reload the duration from the
     * manager.
     */
    public boolean fullScreen;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch, so updateProgressUi leaves the thumb
     * and current-time label alone while the user drags.
     */
    public boolean isTracking = false;
    public boolean progressBarShown = true;
    public GestureDetector gestureDetector;
    public int screenType = 0;
    public String coverUrl;

    public DigitalControlPanel(Context context, String name) {
        super(context, name);
    }

    /**
     * Hides the top bar, bottom bar and center play button, but only if this panel's target is
     * still the manager's current video view and the player is active. For an ExoVideoPlayer the
     * check and the hide are posted to its playback looper; if that looper is null, the run ends
     * without hiding anything.
     */
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            Player player = PlayerManager.getInstance(name).getPlayer();
            if (player instanceof ExoVideoPlayer) {
                ExoVideoPlayer implementation = (ExoVideoPlayer) player;
                Looper playbackLooper = implementation.getPlaybackLooper();
                if (playbackLooper == null) {
                    return;
                }
                new Handler(playbackLooper).post(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerManager.getInstance(name).getVideoView() == target
                                && PlayerManager.getInstance(name).isActive()) {
                            hide(bottomLayout, topLayout, centerPlayButton);
                        }
                    }
                });
            } else if (PlayerManager.getInstance(name).getVideoView() == target
                    && PlayerManager.getInstance(name).isActive()) {
                hide(bottomLayout, topLayout, centerPlayButton);
            }
        }
    };
    /**
     * Last buffered value from an info event, kept as a long before it is narrowed to int for the
     * seek bar.
     */
    public long bufferedPosition = 0;
    /**
     * Live position relative to startOffset, multiplied by 1000 and clamped to max in handleInfo.
     */
    public long progressPosition = 0;
    public int videoPosition = 0;
    /**
     * Holds the setter's argument divided by 1000; handleInfo subtracts it from live positions and
     * calcSeekPosition adds it back.
     */
    public long startOffset = 0;

    /**
     * The volume button counts as selected when sound is on, so it gets the inverse of the muted
     * flag. On a full-screen view whose parent has a panel, the title is copied from the parent's
     * title view, and null text becomes an empty string.
     */
    public void refreshState() {
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMuted());
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView parentTitle = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleView.setText(parentTitle.getText() == null ? "" : parentTitle.getText());
        }
    }

    public final void cancelHide() {
        // getHandler returns null while the view is detached, so nothing is removed then.
        Handler handler = getHandler();
        if (handler != null && hideTask != null) {
            handler.removeCallbacks(hideTask);
        }
    }

    /**
     * Turns a seek-bar value into a player position. Negative input is clamped to 0. For a live
     * controller the value is divided by 1000 with integer division and added to startOffset: with
     * startOffset 60, progress 30500 gives 30 + 60 = 90. That result is returned unless it exceeds
     * getDuration, in which case the result is -1. Any other player gets the progress back
     * unchanged.
     */
    public final long calcSeekPosition(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        Player player = PlayerManager.getInstance(name).getPlayer();
        if (player instanceof LivePlayerController) {
            LivePlayerController live = (LivePlayerController) player;
            long l = progress / 1000;
            long position = startOffset + l;
            if (position > live.getDuration()) {
                return -1;
            }
            return position;
        }
        return progress;
    }

    public void hideProgressBar() {
        // enterFullScreen uses progressBarShown to copy this state to the child.
        progressBarShown = false;
        hide(seekBar, currentTimeView, totalTimeView);
        if (childPanel != null) {
            childPanel.hideProgressBar();
        }
    }

    public void hideBackButton() {
        hide(backButton);
    }

    public void hideProjectionButton() {
        hide(projectionButton);
    }

    /**
     * The stored value is the argument divided by 1000, so enterFullScreen multiplies by 1000 when
     * it copies the offset to childPanel, which keeps the value unchanged.
     */
    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset / 1000;
    }

    /**
     * Records the flag, forwards it to childPanel, and replaces the gesture detector and touch
     * listener: FullScreenGestureHandler for full screen, PlayerGestureListener inline. Each touch
     * goes to the detector first, and the handler's own onTouch runs only when the detector does
     * not consume it.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (childPanel != null) {
            childPanel.setFullScreen(fullScreen);
        }

        if (fullScreen) {
            FullScreenGestureHandler listener = new FullScreenGestureHandler(this);
            gestureDetector = new GestureDetector(getContext(), listener);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return listener.onTouch(v, event);
                }
            });
        } else {
            PlayerGestureListener handler = new PlayerGestureListener(this);
            gestureDetector = new GestureDetector(getContext(), handler);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return handler.onTouch(v, event);
                }
            });
        }
    }

    public final void scheduleHide() {
        // Cancelling first leaves at most one pending hideTask, so repeated calls restart the
        // three-second timer instead of stacking runs.
        cancelHide();
        postDelayed(hideTask, 3000L);
    }

    /**
     * Pulls position and max back from childPanel. onExitFullScreen calls it when fullScreen is
     * set, so inline progress matches where full screen left off.
     */
    public final void syncFromChild() {
        if (childPanel != null) {
            videoPosition = childPanel.videoPosition;
            max = childPanel.max;
        }
    }

    /**
     * Stores the URL and flag so enterFullScreen can hand them to childPanel. The cover is made
     * visible only when the flag is true, and an exception from the image load is swallowed.
     */
    public void loadCover(String cover, boolean coverShown) {
        this.coverShown = coverShown;
        this.coverUrl = cover;
        if (coverShown) {
            show(coverView);
        }
        try {
            ImageLoader.loadImage(getContext(), cover, coverView);
        } catch (Exception e) {
        }
    }

    /**
     * Sets all three values, then redraws once.
     */
    public void setPlaybackState(int videoPosition, long max, int bufferPosition) {
        this.videoPosition = videoPosition;
        this.max = max;
        this.bufferPosition = bufferPosition;
        updateProgressUi();
    }

    /**
     * Forwarded to childPanel, so the full-screen button on the child calls the same listener.
     */
    public void setScreenListener(int type, FullScreenListener listener) {
        this.screenType = type;
        this.screenListener = listener;
        if (childPanel != null) {
            childPanel.setScreenListener(type, listener);
        }
    }

    public void setPlaybackPosition(int pos, long max) {
        videoPosition = pos;
        this.max = max;
        updateProgressUi();
    }

    public void showProgressBar() {
        progressBarShown = true;
        show(seekBar, currentTimeView, totalTimeView);
        if (childPanel != null) {
            childPanel.showProgressBar();
        }
    }

    /**
     * Buffered-position events set the secondary progress, narrowed to int. Current-position
     * events count only with a live controller and read position and duration from the controller,
     * not from the event. With startOffset 60, position 90 and duration 120, this gives
     * progressPosition 30000 and max 60000. A position past the duration is clamped to max before
     * setPlaybackPosition redraws. Other codes are ignored.
     */
    public final void handleInfo(InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.BufferedPosition) {
            bufferedPosition = infoBean.getExtraValue();
            setVideoBufferPosition((int) bufferedPosition);
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            Player player = PlayerManager.getInstance(name).getPlayer();
            if (player instanceof LivePlayerController) {
                LivePlayerController live = (LivePlayerController) player;
                long position = live.getCurrentPosition();
                long duration = live.getDuration();

                progressPosition = (position - startOffset) * 1000;
                long max = (duration - startOffset) * 1000;
                this.max = max;
                if (progressPosition > max) {
                    progressPosition = max;
                }
                setPlaybackPosition((int) progressPosition, max);
            }
        }
    }

    /**
     * Total time and bar maximum always refresh. Buffer, thumb and current-time label refresh only
     * when no drag is in progress, so a redraw does not yank the thumb from under the user.
     */
    public final void updateProgressUi() {
        totalTimeView.setText(TimeFormatter.formatDuration(max));
        seekBar.setMax((int) max);
        if (!isTracking) {
            seekBar.setSecondaryProgress(bufferPosition);
            seekBar.setProgress(videoPosition);
            currentTimeView.setText(TimeFormatter.formatDuration(videoPosition));
        }
    }

    /**
     * Does nothing without a target or when the target is already full screen. Otherwise it builds
     * a full-screen VideoView that has the target as parent and shares its data source, data and
     * change-screen listener. childPanel is created with its back and projection buttons hidden
     * only on the first entry; later entries reuse it.
     */
    @Override
    public void enterFullScreen(int orientation) {
        if (target == null) {
            return;
        }
        if (target.getWindowType() != VideoView.WindowType.FULLSCREEN) {
            VideoView videoView = new VideoView(getContext());
            videoView.setName(name);
            // 原窗口
            videoView.setParentVideoView(target);
            // 设置数据源
            videoView.setup(target.getDataSourceObject(), VideoView.WindowType.FULLSCREEN, target.getData());
            // 设置屏幕切换监听
            videoView.setChangeScreenListener(target.getChangeScreenListener());

            if (childPanel == null) {
                childPanel = new DigitalControlPanel(getContext(), name);
                childPanel.hideBackButton();
                childPanel.hideProjectionButton();
                childPanel.setScreenListener(screenType, screenListener);
            }

            // A reused child also hides projection whenever the button is not visible on this
            // panel.
            if (projectionButton.getVisibility() != View.VISIBLE) {
                childPanel.hideProjectionButton();
            }

            if (progressBarShown) {
                childPanel.showProgressBar();
            } else {
                childPanel.hideProgressBar();
            }

            childPanel.loadCover(coverUrl, coverShown);

            // When fullScreen is set, the child gets the offset and the current position, max and
            // buffer. Otherwise only its max is set to 100, and its position stays as it was.
            childPanel.setFullScreen(fullScreen);
            if (fullScreen) {
                childPanel.setStartOffset(startOffset * 1000);
                // 设置控制面板状态
                childPanel.setPlaybackState(videoPosition, max, bufferPosition);
            } else {
                childPanel.setMax(100);
            }

            videoView.setControlPanel(childPanel);
            videoView.enterWindow(orientation);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onReset() {

    }

    /**
     * Views must be looked up after super.init. The projection button is INVISIBLE rather than
     * GONE when unsupported, so it keeps its layout space. Every listener set below routes to this
     * panel's onClick or seek-bar callbacks.
     */
    @Override
    public void init(Context context, String name) {
        super.init(context, name);
        centerPlayButton = findViewById(R.id.center_play);
        seekBar = findViewById(R.id.bottom_seek_progress);
        bottomLayout = findViewById(R.id.layout_bottom);
        topLayout = findViewById(R.id.layout_top);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        volumeButton = findViewById(R.id.ivVolume);
        loadingBar = findViewById(R.id.loading);
        backButton = findViewById(R.id.back);
        coverView = findViewById(R.id.video_cover);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmButton = findViewById(R.id.tvConfirm);
        fullScreenButton = findViewById(R.id.screen_full);
        titleView = findViewById(R.id.tvTitle);
        LinearLayout operationLayout = findViewById(R.id.llOperation);
        LinearLayout progressTimeLayout = findViewById(R.id.llProgressTime);
        bottomPlayButton = findViewById(R.id.cbBottomPlay);
        projectionButton = findViewById(R.id.screen_projection);

        projectionButton.setVisibility(ProjectionManager.getInstance().isSupported() ? VISIBLE : INVISIBLE);

        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);

        // A tap on the panel background acts only when the target is ready and the state is
        // PLAYING. It toggles the overlays based on whether the bottom bar is visible, then
        // restarts the hide timer.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null) {
                    return;
                }
                if (!target.isReady()) {
                    return;
                }
                if (PlayerManager.getInstance(name).getState() == PlayerManager.PlayerState.PLAYING) {
                    cancelHide();
                    if (bottomLayout.getVisibility() != View.VISIBLE) {
                        show(bottomLayout, topLayout, centerPlayButton);
                    } else {
                        hide(topLayout, bottomLayout, centerPlayButton);
                    }
                    scheduleHide();
                }
            }
        });
    }

    public interface FullScreenListener {
        void onFullScreen(VideoView videoView);
    }

    @Override
    public void updateBufferProgress(int buffered) {
        if (buffered != 0) {
            if (!fullScreen) {
                seekBar.setSecondaryProgress(buffered);
            }
        }
    }

    @Override
    public void onEnterFullScreen() {
        fullScreenButton.setSelected(true);
        refreshState();
    }

    @Override
    public void onExitFullScreen() {
        fullScreenButton.setSelected(false);
        refreshState();
        if (fullScreen) {
            syncFromChild();
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        // do nothing
    }

    @Override
    public long getMax() {
        if (!fullScreen) {
            max = PlayerManager.getInstance(name).getDuration();
        }
        return super.getMax();
    }

    @Override
    public int getResourceId() {
        return R.layout.bdplayer_layout_video_control_panel;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        if (fullScreen) {
            handleInfo(infoBean);
        }
    }

    @Override
    public void updateProgress(int percent, final long position, final long duration) {
        if (fullScreen) {
            return;
        }
        this.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) position);
                currentTimeView.setText(NetworkUtils.formatTime(position));
                totalTimeView.setText(NetworkUtils.formatTime(duration));
            }
        });
    }

    @Override
    public void showError() {
        hide(centerPlayButton, topLayout, bottomLayout, loadingBar);
        if (!coverShown) {
            hide(coverView);
        }
        show(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmButton.setText("重试");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target != null) {
                    hide(alertLayout);
                    RetryAction retryAction = PlayerManager.getInstance(name).getRetryAction();
                    if (retryAction != null) {
                        retryAction.retry();
                    } else {
                        target.play();
                    }
                }
            }
        });
    }

    @Override
    public void showIdle() {
        hide(bottomLayout);
        hide(topLayout);
        hide(loadingBar);
        hide(alertLayout);
        hide(centerPlayButton);
        show(coverView);
        bottomPlayButton.setSelected(false);
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMuted());
        if (target != null && target.getParentVideoView() != null && target.getParentVideoView().getControlPanel() != null) {
            TextView parentTitle = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleView.setText(parentTitle.getText() == null ? "" : parentTitle.getText());
        }
    }

    @Override
    public void showLoading() {
        show(loadingBar);
    }

    @Override
    public void showPaused() {
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        show(bottomLayout, topLayout);
        hide(loadingBar, alertLayout);
        if (!coverShown) {
            hide(coverView);
        }
    }

    @Override
    public void onClick(View v) {
        cancelHide();
        int id = v.getId();
        if (id == R.id.back) {
            if (target == null) {
                return;
            }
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
            screenListener.onFullScreen(target);
        } else if (id == R.id.ivVolume) {
            // Selected means audible, so tapping a selected button mutes, then the selection
            // flips.
            PlayerManager.getInstance(name).setMuted(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());
        } else if (id == R.id.center_play) {
            if (target == null) {
                return;
            }
            if (centerPlayButton.isSelected()) {
                target.pause();
            } else {
                if (target.isReady()) {
                    if (PlayerManager.getInstance(name).isActive()) {
                        return;
                    }
                }
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showError();
                    return;
                }
                if (!NetworkUtils.isWifi(getContext())) {
                    showMobileNetworkAlert();
                    return;
                }
                target.play();
            }
        } else if (id == R.id.cbBottomPlay) {
            if (target == null) {
                return;
            }
            if (bottomPlayButton.isSelected()) {
                target.pause();
            } else {
                if (target.isReady()) {
                    if (PlayerManager.getInstance(name).isActive()) {
                        return;
                    }
                }
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showError();
                    return;
                }
                if (!NetworkUtils.isWifi(getContext())) {
                    showMobileNetworkAlert();
                    return;
                }
                target.play();
            }
        } else if (id == R.id.screen_projection) {
            if (target.getWindowType() == VideoView.WindowType.FULLSCREEN) {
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
        cancelHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (fullScreen) {
                currentTimeView.setText(TimeFormatter.formatDuration(progress));
            } else {
                long duration = PlayerManager.getInstance(name).getDuration();
                long position = progress;
                currentTimeView.setText(NetworkUtils.formatTime(position));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
        PlayerManager.getInstance(name).pause();
        cancelHide();
        // 禁止父view滑动
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        PlayerManager.getInstance(name).resumeProgress();
        scheduleHide();
        // 恢复父view滑动
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        if (PlayerManager.getInstance(name).getState() != PlayerManager.PlayerState.PLAYING
                && PlayerManager.getInstance(name).getState() != PlayerManager.PlayerState.PAUSED) {
            return;
        }
        if (fullScreen) {
            long position = calcSeekPosition(seekBar.getProgress());
            PlayerManager.getInstance(name).seekTo(position);
        } else {
            PlayerManager.getInstance(name).seekTo(seekBar.getProgress());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        return false;
    }

    @Override
    public void showCompleted() {
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        hide(bottomLayout, loadingBar);
        show(topLayout, centerPlayButton);
    }

    @Override
    public void showPlaying() {
        bottomPlayButton.setSelected(true);
        centerPlayButton.setSelected(true);
        show(bottomLayout, topLayout);
        hide(loadingBar, alertLayout);
        if (!coverShown) {
            hide(coverView);
        }
        scheduleHide();
    }

    @Override
    public void showPrepared() {
        hide(loadingBar);
    }

    @Override
    public void showPreparing() {
        hide(centerPlayButton);
        show(loadingBar);
    }

    /**
     * Unlike loadCover, this changes no visibility and resets coverShown to false, so the cover is
     * hidden once playing, paused or an alert shows.
     */
    public void setCover(String imageUrl) {
        try {
            ImageLoader.loadImage(getContext(), imageUrl, coverView);
        } catch (Exception e) {
        }
        coverShown = false;
    }

    /**
     * Sets max and redraws the bar and total time.
     */
    public void setMax(long max) {
        this.max = max;
        updateProgressUi();
    }

    /**
     * The value is stored as is as the seek bar's secondary progress.
     */
    public void setVideoBufferPosition(int percent) {
        bufferPosition = percent;
        updateProgressUi();
    }

    @Override
    public void showMobileNetworkAlert() {
        hide(centerPlayButton, bottomLayout, topLayout, loadingBar);
        if (!coverShown) {
            hide(coverView);
        }
        show(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmButton.setText("继续播放");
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

    /**
     * Loads the cover from a resource id; coverShown is left unchanged and load exceptions are
     * swallowed.
     */
    public void setCover(int id) {
        try {
            ImageLoader.loadImage(getContext(), id, coverView);
        } catch (Exception e) {
        }
    }
}
