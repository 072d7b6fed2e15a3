/*
 * Full-screen-width video player for a URL given in the "url" extra. initData finds and
 * initializes the VideoView. initViews then attaches a control panel whose back action finishes
 * the activity, and binds an ExoVideoPlayer through PlayerManager. It starts playback only when a
 * network is available. The same name string is given to the view, panel, manager and engine.
 * Playback pauses in onPause and the manager is released in onDestroy; a tap on the container
 * closes the screen.
 */
package com.selveno.bdelements.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.media3.NetworkUtils;
import app.player.PlaybackStateHandler;
import app.player.VideoSizeChangedListener;
import app.player2.ExoVideoPlayer;
import app.theme.DensityUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;

public class VideoViewActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        intent.putExtra("url", videoUrl);
        context.startActivity(intent);
    }

    public FrameLayout container;
    public VideoView player;
    public PlayerManager playerManager;

    @Override
    public void initViews() {
        container.setOnClickListener(this);
        player.setName("VideoViewActivity");

        // Projection is hidden on the panel, and the panel's projection callback does nothing.
        ControlPanel panel = new ControlPanel(this, "VideoViewActivity");
        panel.hideProjection();
        panel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onProjection() {

            }
        });
        player.setControlPanel(panel);
        playerManager = PlayerManager.getInstance("VideoViewActivity");
        playerManager.bindPlayer(new ExoVideoPlayer(this, "VideoViewActivity"));
        playerManager.setOnOrientationChangeListener(new PlaybackStateHandler());
        playerManager.setVideoSizeChangedListener(new VideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Fit the player to the screen width, keeping the video's aspect ratio
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.getLayoutParams();
                int windowWidth = DensityUtil.getScreenWidth(VideoViewActivity.this);
                layoutParams.width = windowWidth;
                // Integer math: a 1920x1080 video on a 1080-pixel-wide screen gets height 1080 *
                // 1080 / 1920 = 607 after truncation.
                int windowHeight = windowWidth * height / width;
                layoutParams.height = windowHeight;
                player.setLayoutParams(layoutParams);
            }
        });

        Intent intent = getIntent();
        // Without an intent nothing is set up, so the player stays empty.
        if (intent != null) {
            String url = intent.getStringExtra("url");
            player.setUp(url);
            // With no network the panel shows its mobile network alert instead of calling play.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                panel.showMobileNetworkAlert();
            } else {
                player.play();
            }
        }
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_video_view);
        container = findViewById(R.id.frame);
        player = findViewById(R.id.player);
        player.initPlayer();
    }

    @Override
    public void onClick(View v) {
        if (v == container) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // playerManager is assigned in initViews, so this relies on initViews having run.
        playerManager.release(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses through the manager each time the activity leaves the foreground.
        playerManager.pause();
    }

    @Override
    public void checkLogin() {

    }
}
