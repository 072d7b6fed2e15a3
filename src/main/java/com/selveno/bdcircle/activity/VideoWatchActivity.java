/*
 * Plays one video, given by the URL in the "path" extra, with a control panel. initData sets a
 * transparent status bar, inflates the layout and binds the back button and VideoView. initViews
 * registers an ExoVideoPlayer and a PlaybackStateHandler on the PlayerManager keyed by this
 * class's name. It then attaches a ControlPanel with its back and projection buttons hidden and
 * starts playback. The back image finishes the activity.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;

import app.player.ChangeScreenListener;
import app.player.PlaybackStateHandler;
import app.player2.ExoVideoPlayer;
import app.theme3.StatusBarUtil;

public class VideoWatchActivity extends BaseActivity implements View.OnClickListener {

    public VideoView videoView;
    public ImageView backButton;
    /**
     * A single key that makes the view, PlayerManager, player and control panel all address the
     * same player instance.
     */
    public final String playerTag = VideoWatchActivity.class.getName();

    /**
     * 观看视频
     */
    public static void startVideo(Context context, String url) {
        Intent intent = new Intent(context, VideoWatchActivity.class);
        intent.putExtra("path", url);
        context.startActivity(intent);
    }

    /**
     * Left empty, so this screen runs no login check of its own.
     */
    @Override
    public void checkLogin() {
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        videoView.setName(playerTag);
        PlayerManager.getInstance(playerTag).setVideoPlayer(new ExoVideoPlayer(this, playerTag));
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(new PlaybackStateHandler());
        ControlPanel controlPanel = new ControlPanel(this, playerTag);
        controlPanel.hideBackButton();
        controlPanel.hideProjection();
        videoView.setControlPanel(controlPanel);
        // On a screen change, the fullscreen flag is cleared and content is laid out under a
        // transparent status bar.
        videoView.setChangeScreenListener(new ChangeScreenListener() {
            @Override
            public void onChangeScreen() {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        });
        Intent intent = getIntent();
        // A null intent skips playback. The path extra is passed to setUp as it is, even when it
        // is missing.
        if (intent != null) {
            String path = intent.getStringExtra("path");
            videoView.setUp(path);
            videoView.startPlay();
        }
    }

    @Override
    public void initData() {
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_video_watch);
        backButton = (ImageView) findViewById(R.id.back);
        videoView = (VideoView) findViewById(R.id.player);
    }

    /**
     * Only the back button registers this listener, so any click it receives closes the player.
     */
    @Override
    public void onClick(View view) {
        finish();
    }
}
