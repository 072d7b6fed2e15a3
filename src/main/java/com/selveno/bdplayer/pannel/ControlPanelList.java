/*
 * Drives the on-screen controls of a video player in a list, binding the layout's views in init
 * and pairing each play-state callback (idle, preparing, prepared, playing, paused, completed,
 * error) with a set of shown and hidden views and button selection states. Clicks go either to the
 * target video view or to the PlayerManager instance looked up by this panel's name. The overlay
 * hides itself automatically: scheduleHide posts hideRunnable 3000 ms ahead, and cancelHide
 * removes it. Taps and seek-bar drags cancel that timer and then rearm it. Dragging the seek bar
 * pauses the progress timer and seeks when the finger lifts.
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

import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import app.player.gesture.PlayerGestureListener;
import app.player2.ExoVideoPlayer;
import app.player2.Player;

import image.ImageLoader;
import app.media3.NetworkUtils;

import projection.ProjectionManager;

public class ControlPanelList extends AbsControlPanel {
    /**
     * Stays null until setScreenInterface is called, and enterFullScreen dereferences it directly,
     * so it must be set before the full-screen button is used.
     */
    public ScreenCallback screenCallback;
    public ImageView centerPlayButton; // 中间的播放按钮
    public ImageView bottomPlayButton; // 底部的播放按钮
    public SeekBar progressSeekBar; // 快进的进度条
    public View bottomLayout; // 底部布局
    public View topLayout; // 顶部布局
    public TextView currentTime; // 当前播放的时间
    public TextView totalTime; // 视频总时间
    public ImageView volumeButton; //音量图标
    public ImageView projectionButton; // 投屏
    public ProgressBar loadingBar; // 加载图标
    public ImageView backButton; // 返回按钮
    public BaseImageView coverView; // 封面图
    public LinearLayout alertLayout; // 错误提示布局
    public TextView alertText; // 错误提示文字
    public TextView confirmButton; // 错误提示确认按钮
    public ImageView fullScreenButton; // 全屏按钮
    public TextView titleText; // 标题文字
    public LinearLayout operationLayout;
    public LinearLayout progressTimeLayout;

    /**
     * Created in init and given the first look at every touch on the panel.
     */
    public GestureDetector gestureDetector;
    public final String TAG = ControlPanelList.class.getSimpleName();
    public ControlPanelList(Context context,String name) {
        super(context,name);
    }

    /**
     * The volume icon is selected when sound is on, hence the negated isMute. The title is copied
     * from the tvTitle of the parent video view's panel so that this panel shows the same text; a
     * null text becomes an empty string.
     */
    public void refreshVolumeAndTitle(){
        volumeButton.setSelected(!PlayerManager.getInstance(super.name).isMute());
        if (target!=null&&target.getParentVideoView()!=null&&target.getParentVideoView().getControlPanel()!=null){
            TextView textView = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(textView.getText()==null?"":textView.getText());
        }

    }
    /**
     * 取消自动隐藏
     */
    public final void cancelHide() {
        // getHandler returns null while the view is detached, and then there is no queued hide to
        // remove.
        Handler handler = getHandler();
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    public void hideTimeViews() {
        hide(progressSeekBar, currentTime, totalTime);
    }

    public void hideBackButton() {
        hide(backButton);
    }

    public void hideProjectionButton() {
        hide(projectionButton);
    }
    /**
     * 延时自动隐藏
     */
    public final void scheduleHide() {
        // Cancelling first keeps at most one pending hide from this method, so each call restarts
        // the full 3 s countdown instead of stacking runnables.
        cancelHide();
        // 3s后自动隐藏进度条
        postDelayed(hideRunnable, 3000);
    }

    @Override
    public void enterFullScreen(int orientation) {
        // The orientation argument is not used; the request goes to the screen callback.
        screenCallback.requestFullScreen();
    }

    @Override
    public void init(Context context,String name) {
        super.init(context,name);
        centerPlayButton = findViewById(R.id.center_play);
        progressSeekBar = findViewById(R.id.bottom_seek_progress);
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
        // INVISIBLE rather than GONE keeps the button's space in the layout when projection is
        // unavailable.
        projectionButton.setVisibility(ProjectionManager.getInstance().isAvailable()?View.VISIBLE:View.INVISIBLE);
        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);
        // A tap on the panel body toggles the overlay only for the current video while it is
        // PLAYING. For example, with the bottom bar hidden, a tap shows the bottom, top and center
        // views, and scheduleHide hides them again 3 s later.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(target == null) return;
                if(!target.isCurrentVideo()) return;
                if(PlayerManager.getInstance(name).getState()== PlayerManager.PlayerState.PLAYING){
                    cancelHide();
                    if (bottomLayout.getVisibility()!=View.VISIBLE){
                        show(bottomLayout,topLayout,centerPlayButton);
                    }else {
                        hide(topLayout,bottomLayout,centerPlayButton);
                    }
                    scheduleHide();
                }
            }
        });
        // 添加手势处理
        final PlayerGestureListener gestureHandler = new PlayerGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureHandler);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If the detector consumes the event, the gesture listener's own onTouch is
                // skipped; otherwise the raw event goes to it.
                if (gestureDetector.onTouchEvent(event))
                    return true;
                return gestureHandler.onTouch(v, event);
            }
        });
    }

    @Override
    public void updateBufferProgress(int percent) {
        // A report of 0 is ignored, so the bar's existing buffered mark is left in place rather
        // than cleared.
        if (percent != 0) {
            progressSeekBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onEnterFullScreen() {
        // 设置全屏按钮效果,下同
        fullScreenButton.setSelected(true);
        refreshVolumeAndTitle();
    }

    @Override
    public void onExitFullScreen() {
        fullScreenButton.setSelected(false);
        refreshVolumeAndTitle();
    }
    @Override
    public String getName() {
        return super.name;
    }

    @Override
    public int getResourceId() {
        return R.layout.bdplayer_layout_video_control_panel;
    }

    @Override
    public void updateProgress(final int percent,final long position, final long duration) {
        // Posting runs the view updates on this view's thread whatever thread reports progress.
        // The bar's max is the duration and its progress is the position, so, for example,
        // position 30000 of 120000 fills a quarter of the bar, and onStopTrackingTouch reads
        // progress back as a seek position in the same units.
        post(new Runnable() {
            @Override
            public void run() {
                progressSeekBar.setMax((int) duration);
                progressSeekBar.setProgress((int) position);
                currentTime.setText(NetworkUtils.formatTime(position));
                totalTime.setText(NetworkUtils.formatTime(duration));
            }
        });
    }

    @Override
    public void showError() {
        // The error and mobile-network alerts share alertLayout and confirmButton, so each one
        // installs its own confirm listener, replacing the previous one.
        hide(centerPlayButton,topLayout,bottomLayout, loadingBar,coverView);
        show(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmButton.setText("重试");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing when there is no target, and the alert then stays visible.
                if(target != null) {
                    hide(alertLayout);
                    target.startPlay();
                }
            }
        });
    }

    @Override
    public void showIdle() {
        // Resets to the cover-only idle look; the title and volume steps mirror
        // refreshVolumeAndTitle.
        hide(bottomLayout,topLayout, loadingBar,alertLayout);
        show(coverView);
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        volumeButton.setSelected(!PlayerManager.getInstance(name).isMute());
        if (target!=null&&target.getParentVideoView()!=null&&target.getParentVideoView().getControlPanel()!=null){
            TextView textView = target.getParentVideoView().getControlPanel().findViewById(R.id.tvTitle);
            titleText.setText(textView.getText()==null?"":textView.getText());
        }
    }

    @Override
    public void showPaused() {
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        // The operation row and the progress-time row are hidden even though the bottom bar is
        // shown.
        show(bottomLayout,centerPlayButton);
        hide(coverView, loadingBar,operationLayout,progressTimeLayout);
    }

    @Override
    public void onClick(View v) {
        // Cancelling here and rescheduling at the end keeps the overlay up for 3 s after any
        // control tap; the early returns below skip the rescheduling.
        cancelHide();
        int id = v.getId();
        if(id == R.id.back) { // 返回按钮
            if(target == null) return;
            if(target.getWindowType()==VideoView.WindowType.FULLSCREEN) {
                target.exitFullScreen();
            }
            else if(target.getWindowType()==VideoView.WindowType.TINY) {
                target.exitTinyWindow(); // 由小窗口变为普通窗口
            }
        } else if(id == R.id.screen_full) { // 全屏按钮
            // Unlike the back branch, this branch and the projection branch call target without a
            // null check.
            if(target.getWindowType()==VideoView.WindowType.FULLSCREEN) target.exitFullScreen();
            else enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if(id == R.id.ivVolume) { // 音量按钮
            // A selected icon means sound is on, so passing isSelected mutes when sound is on and
            // unmutes when it is off, and the icon then flips. For example, selected true gives
            // setMute(true) and leaves the icon unselected.
            PlayerManager.getInstance(super.name).setMute(volumeButton.isSelected());
            volumeButton.setSelected(!volumeButton.isSelected());
        } else if(id == R.id.center_play || id == R.id.cbBottomPlay) {
            if(target == null) return;
            // showPlaying selects both play buttons, so a selected button means playback is
            // running and a tap pauses.
            if(id == R.id.center_play&&centerPlayButton.isSelected()) {
                target.pause();
            }else if(id == R.id.cbBottomPlay&&bottomPlayButton.isSelected()){
                target.pause();
            }else{
                // Tapping play on a video that is already current and playing does nothing.
                if(target.isCurrentVideo() && PlayerManager.getInstance(name).isPlaying()) {
                    return;
                }
                // With no network the retry alert appears; on a non-Wi-Fi network the mobile alert
                // asks for consent first. Only Wi-Fi goes straight to startPlay.
                if (!NetworkUtils.isNetworkAvailable(getContext())){//无网显示重试按钮
                    showError();
                    return;
                }
                if (!NetworkUtils.isWifi(getContext())){//非WiFi显示提示
                    showMobileNetworkAlert();
                    return;
                }
                target.startPlay();
            }
        }else if (id == R.id.screen_projection){
            // Full screen is left before the projection callback fires.
            if(target.getWindowType()==VideoView.WindowType.FULLSCREEN) target.exitFullScreen();
            if(callback!=null) callback.onProjection();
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
        //  底部拖动条的拖动的监听
        if(fromUser) {
            // While the user drags, only the time label follows the thumb; the actual seek waits
            // for onStopTrackingTouch.
            currentTime.setText(NetworkUtils.formatTime(progress));
        } else {
            new StringBuilder().append("onProgressChanged: ").append(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        new StringBuilder().append("bottomProgress onStartTrackingTouch [").append(hashCode()).append("] ");
        // Stopping the progress timer keeps updateProgress from moving the thumb under the finger;
        // onStopTrackingTouch restarts it.
        PlayerManager.getInstance(super.name).cancelProgressTimer();
        cancelHide();
        ViewParent parent = getParent();
        // Every ancestor is told not to intercept, so a scrolling parent such as the list cannot
        // take over the drag.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        new StringBuilder().append("bottomProgress onStopTrackingTouch [").append(hashCode()).append("] ");
        PlayerManager.getInstance(super.name).startProgressTimer();
        scheduleHide();
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        // A seek is sent only in the PLAYING or PAUSED state; a drag in any other state leaves
        // only the bar and label changed.
        if(PlayerManager.getInstance(super.name).getState() == PlayerManager.PlayerState.PLAYING || PlayerManager.getInstance(super.name).getState() == PlayerManager.PlayerState.PAUSED) {
            // 播放过程中考虑快进，在播放起始或者结束时忽略
            long destProgress = seekBar.getProgress();
            PlayerManager.getInstance(super.name).seekTo(destProgress);
            new StringBuilder().append("seekTo ").append(destProgress).append(" [").append(hashCode()).append("] ");
        }
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {}

    @Override
    public void onReset() {}

    /**
     * Hides the bottom, top and center views only when this panel's target is the manager's
     * current video view and the video is playing. With an ExoVideoPlayer, the check is posted to
     * the player's playback looper, and nothing happens if that looper is null.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            Player player = PlayerManager.getInstance(name).getPlayer();
            if (player instanceof ExoVideoPlayer) {
                // 在播放线程中执行
                ExoVideoPlayer exoPlayer = (ExoVideoPlayer) player;
                if (exoPlayer.getPlaybackLooper() == null) {
                    return;
                }
                Handler handler = new Handler(exoPlayer.getPlaybackLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerManager.getInstance(name).getCurrentVideoView()==target){
                            if(PlayerManager.getInstance(name).isPlaying()) hide(bottomLayout, topLayout, centerPlayButton);
                        }
                    }
                });
            } else {
                if (PlayerManager.getInstance(name).getCurrentVideoView()==target){
                    if(PlayerManager.getInstance(name).isPlaying()) hide(bottomLayout, topLayout, centerPlayButton);
                }
            }
        }
    };


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false for every action, including ACTION_UP, so this method never consumes an
        // event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP://手指离开屏幕事件
                break;
        }
        return false;
    }

    @Override
    public void showPlaying() {
        bottomPlayButton.setSelected(true);
        centerPlayButton.setSelected(true);
        hide(bottomLayout, loadingBar);
        show(centerPlayButton);
        // The top bar with the back button is shown only in full-screen or tiny windows; in the
        // normal list cell it stays as it was.
        if(target.getWindowType()==VideoView.WindowType.FULLSCREEN||target.getWindowType()==VideoView.WindowType.TINY) {
            show(topLayout);
        }
    }

    @Override
    public void showCompleted() {
        bottomPlayButton.setSelected(false);
        centerPlayButton.setSelected(false);
        show(bottomLayout,topLayout);
        hide(coverView, loadingBar,operationLayout,progressTimeLayout,alertLayout);
        // The completed controls also auto-hide after 3 s, but hideRunnable hides only while
        // playing.
        scheduleHide();
    }
    @Override
    public void showPrepared() {
        // Removes the cover and spinner once the player is ready, leaving the control views
        // untouched.
        hide(coverView,loadingBar);
    }

    @Override
    public void showPreparing() {
        // The play button is hidden during loading so it cannot be tapped again while the cover
        // and spinner show.
        hide(centerPlayButton);
        show(coverView,loadingBar);
    }

    public void setCover(String url) {
        // Loads the image from the URL into coverView, which the idle and preparing states
        // display.
        ImageLoader.loadImage(getContext(),url,coverView);
    }

    public void setScreenInterface(ScreenCallback screenInterface) {
        this.screenCallback = screenInterface;
    }

    @Override
    public void showMobileNetworkAlert() {
        // Posting to the main looper keeps these view changes on the main thread when the alert is
        // requested from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hide(centerPlayButton,bottomLayout,topLayout,loadingBar,coverView);
                show(alertLayout);
                alertText.setText("当前为非WiFi环境");
                confirmButton.setText("继续播放");
                confirmButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 确定继续播放
                        if(target == null) return;
                        hide(alertLayout);
                        // Records the user's consent before starting, which target can use to skip
                        // this alert on later starts.
                        target.setAgreeMobile(true);
                        target.startPlay();
                    }
                });
            }
        });
    }

    /**
     * Implemented by the host to perform the actual switch to full screen when the full-screen
     * button is tapped.
     */
    public interface ScreenCallback {
        void requestFullScreen();
    }
}
