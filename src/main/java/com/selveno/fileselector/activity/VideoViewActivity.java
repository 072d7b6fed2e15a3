/*
 * Previews one local video and returns the user's choice to the launching activity as an activity
 * result. start() puts the LocalFile under the "video_view" extra and launches with request code
 * 37890. initData sets the layout and finds the views, and initViews depends on those views, so it
 * must run after it. initViews reads the file back, wires a ControlPanel and an ExoVideoPlayer
 * into the PlayerManager fetched by the "VideoViewActivity" key, and starts playback. Confirm
 * returns the file with a saved frame as its cover; back cancels.
 */
package com.selveno.fileselector.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.fileselector.R;
import com.selveno.fileselector.entity.LocalFile;

import app.media2.MediaUtils;
import app.media3.NetworkUtils;
import app.player.PlaybackStateHandler;
import app.theme3.StatusBarUtil;
import app.player2.ExoVideoPlayer;

/**
 * The back and confirm buttons are told apart in onClick by reference, so each must keep the exact
 * instance returned by findViewById.
 */
public class VideoViewActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView confirmButton;
    public VideoView playerView; // 仅视频的播放view
    public PlayerManager videoPlayer;
    /**
     * Read from the launching intent in initViews; on confirm it gets a cover set and is sent back
     * as the result.
     */
    public LocalFile localFile;

    /**
     * The caller must match request code 37890 in its onActivityResult and read the file back
     * under the same "video_view" key.
     */
    public static void start(Activity activity, LocalFile file) {
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("video_view", file);
        activity.startActivityForResult(intent, 37890);
    }

    @Override
    public void initData() {
        // The layout must be set before the findViewById calls below, which search the inflated
        // view tree.
        setContentView(R.layout.activity_fileselector_video_view);
        playerView = findViewById(R.id.player);
        backButton = findViewById(R.id.video_view_back);
        confirmButton = findViewById(R.id.video_view_confirm);
        StatusBarUtil.setStatusBarColor(this, R.color.gray_5);
    }

    @Override
    public void initViews() {
        // If the extra is missing this is null, and the getUri call further down throws a
        // NullPointerException.
        localFile = getIntent().getParcelableExtra("video_view");
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The same "VideoViewActivity" string is given to the view, the panel, the PlayerManager
        // lookup and the ExoVideoPlayer.
        playerView.setName("VideoViewActivity");
        ControlPanel controlPanel = new ControlPanel(VideoViewActivity.this, "VideoViewActivity");
        controlPanel.hideProjection();
        controlPanel.hideBackButton();
        controlPanel.setCallback(new AbsControlPanel.PanelCallback() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onProjection() {

            }
        });
        playerView.setControlPanel(controlPanel);
        videoPlayer = PlayerManager.getInstance("VideoViewActivity");

        // 创建ExoVideoPlayer并放入videoPlayer中
        final ExoVideoPlayer exoVideoPlayer = new ExoVideoPlayer(VideoViewActivity.this, "VideoViewActivity");
        // The player is attached to the manager before setUp and start are called on the view.
        videoPlayer.setPlayer(exoVideoPlayer);
        // 监听屏幕方向改变
        videoPlayer.setOnOrientationChangeListener(new PlaybackStateHandler());

        if (getIntent() != null) {
            playerView.setUp(localFile.getUri());
            // Off Wi-Fi, the source is set up but start is skipped; only the panel's
            // mobile-network alert is shown.
            if (!NetworkUtils.isWifi(this)) {
                controlPanel.showMobileNetworkAlert();
                return;
            }
            playerView.start();
        }
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == confirmButton) {
            // 获取视频帧
            Intent intent = new Intent();
            // saveFrameToGallery runs on the UI thread before finish, and its return value becomes
            // the cover that travels back with the file.
            localFile.setVideoCover(MediaUtils.saveFrameToGallery(this, localFile.getUri()));
            intent.putExtra("video_view", localFile);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player held by the shared PlayerManager when the screen goes away.
        videoPlayer.release(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing in onPause stops playback whenever the screen leaves the foreground.
        videoPlayer.pause();
    }
}
