/*
 * Plays a video URL full screen and reports the playback position back to the screen that started
 * it. The url, urlType, playtime and position values arrive as intent extras and are also kept in
 * the saved instance state. initData applies the full-screen theme, layout and window flags.
 * initViews reads the extras and calls init, which resets the PlayerManager, picks a live or a
 * regular player by urlType, attaches a control panel and seeks to playtime. The result is set in
 * finish, which is reached by pressing back or by turning to portrait, while the landscape
 * callbacks put the control panel into full screen.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.FullVideoView;
import com.selveno.bdplayer.view.VideoView;

import app.orientation.OrientationController;

import app.player2.ExoVideoPlayer;
import app.player2.LivePlayerController;

import app.media3.NetworkUtils;

public class ArtPlayerFullActivity extends BaseActivity implements OrientationController.OrientationCallback {

    /**
     * Every PlayerManager lookup and the video view name use this single class-name tag.
     */
    public final String tag = ArtPlayerFullActivity.class.getName();

    public long playTime;
    /**
     * A urlType of 1 selects the live player, and any other value selects ExoVideoPlayer. position
     * is never used for playback; it is only handed back in the result.
     */
    public int position, urlType = 0;

    public FullVideoView videoView;

    public String videoUrl;


    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("url");
            urlType = intent.getIntExtra("urlType", 0);
            playTime = intent.getLongExtra("playtime", 0);
            position = intent.getIntExtra("position", -1);
        }

        PlayerManager.getInstance(tag).setOnOrientationChangeListener(null); // 移除朝向监听

        // init uses videoView, which initData finds, so initData must run before this.
        init();
    }

    @Override
    public void initData() {
        // The theme is set before setContentView so that it applies to the views being inflated.
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_artplayer_full);
        setFullScreen();
        videoView = findViewById(R.id.video_player);
        NetworkUtils.checkNetwork(this);
    }

    @Override
    public void checkLogin() {

    }

    public final void setFullScreen() {
        // 全屏幕显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 隐藏虚拟按键
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void finish() {
        // 播放时间
        if (videoView != null) {
            // Playback is paused first so that the position read on the next lines is where
            // playback actually stopped.
            PlayerManager.getInstance(tag).pause();

            Intent intent = new Intent();
            // This returns the player's current position, not the playTime field, which only holds
            // the position that playback started from.
            intent.putExtra("playtime", PlayerManager.getInstance(tag).getCurrentPosition());
            intent.putExtra("position", position);
            intent.putExtra("url", videoUrl);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onLandscape(VideoView videoView) {
        if (videoView == null) return;
        AbsControlPanel controlPanel = videoView.getControlPanel();
        if (controlPanel == null) return;
        controlPanel.enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public final void init() {
        ControlPanel controlPanel = new ControlPanel(this, tag);
        controlPanel.hideProjection();
        controlPanel.setScreenFull(true);
        // The manager is reset before a new player is assigned, and only afterwards is the video
        // view set up with that player.
        PlayerManager.getInstance(tag).reset();
        if (urlType == 1) {
            PlayerManager.getInstance(tag).setPlayer(new LivePlayerController(this, tag));
            // Only the live player hides the panel's time views.
            controlPanel.hideTimeViews();
        } else {
            PlayerManager.getInstance(tag).setPlayer(new ExoVideoPlayer(this, tag));
        }

        videoView.setName(tag);
        videoView.setUp(videoUrl, VideoView.WindowType.FULLSCREEN); // 全屏
        videoView.setControlPanel(controlPanel);
        // Resumes from the position handed in, or from 0 when no "playtime" extra was given.
        videoView.seekTo(playTime);
    }

    @Override
    public void onPortrait(VideoView videoView) {
        // Turning to portrait leaves the screen through finish, which sets the result with the
        // current position.
        finish(); // 竖屏status
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing here stops playback whenever the activity leaves the foreground.
        PlayerManager.getInstance(tag).pause();
        super.onPause();
    }


    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        videoUrl = savedInstanceState.getString("url");
        urlType = savedInstanceState.getInt("urlType", 0);
        playTime = savedInstanceState.getLong("playtime", 0);
        position = savedInstanceState.getInt("position", -1);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("urlType", urlType);
        outState.putInt("position", position);
        outState.putString("url", videoUrl);
        // The saved playtime is the starting value from the intent, not the player's progress at
        // the time of saving.
        outState.putLong("playtime", playTime);
    }

    @Override
    public void onReverseLandscape(VideoView videoView) {
        // The callback is ignored when there is no video view or when it has no control panel.
        if (videoView == null) return;
        AbsControlPanel controlPanel = videoView.getControlPanel();
        if (controlPanel == null) return;
        controlPanel.enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        NetworkUtils.setOrientation(videoView.getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
