/*
 * Plays one video from a URL passed in the launch intent, with an optional caption shown by a
 * custom control panel. All player access goes through the PlayerManager entry keyed by PLAYER_ID,
 * which the lifecycle methods pause, resume and finally release.
 */
package com.selveno.bdelements.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.view.control.FictionPlayControlPanel;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.BaseImageView;

import app.home.ElementManager;
import app.media3.VideoScaleMode;
import app.player.PlaybackStateHandler;
import app.player2.ExoVideoPlayer;
import app.theme3.StatusBarUtil;

/**
 * 数字人播报
 */
public class FictionPlayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key shared by the video view, control panel, player and PlayerManager; every lifecycle call
     * must use the same value to reach this player.
     */
    private static final String PLAYER_ID = "FictionPlayActivity";
    // view
    public ImageView homeButton;
    public FrameLayout videoFrame;
    public VideoView videoView;
    public PlayerManager playerManager;
    public FictionPlayControlPanel controlPanel;
    // intent values
    public String videoUrl;
    public String caption;

    /**
     * public methods
     */
    public static void launch(Context context, String url, String txt) {
        // Callers pass the video url and caption text that initViews reads back under the same
        // keys.
        Intent intent = new Intent(context, FictionPlayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("caption", txt);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();

        if (intent != null) {
            // read values from the intent extras
            videoUrl = intent.getStringExtra("url");
            caption = intent.getStringExtra("caption");
        }
        // the log message is built but not written anywhere
        new StringBuilder().append("initVars: ").append(videoUrl);
        homeButton.setOnClickListener(this);
        // Extras are read first so initPlayer can pass the caption to the panel, and the player is
        // configured before startPlayback sets up the url.
        initPlayer();
        startPlayback();
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_fiction_play);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        BaseImageView backButton = findViewById(R.id.fp_top_back);
        BaseImageView personButton = findViewById(R.id.fp_person_top);
        homeButton = findViewById(R.id.fp_home);
        videoFrame = findViewById(R.id.video_frame);
        videoView = findViewById(R.id.player);
        // Clips the video content to the frame's outline.
        videoFrame.setClipToOutline(true);
        backButton.setImageBitmap(ElementManager.getInstance().getPoster());
        personButton.setImageBitmap(ElementManager.getInstance().getThumbnail());
    }

    @Override
    public void checkLogin() {

    }

    public final void initPlayer() {
        videoView.setName(PLAYER_ID);

        controlPanel = new FictionPlayControlPanel(this, PLAYER_ID);
        videoView.setControlPanel(controlPanel);

        playerManager = PlayerManager.get(PLAYER_ID);
        // Center-crop scaling fills the frame and trims overflow rather than letterboxing.
        playerManager.setScaleType(VideoScaleMode.SCALE_CENTER_CROP);

        playerManager.setPlayer(new ExoVideoPlayer(this, PLAYER_ID));
        playerManager.setOnOrientationChangeListener(new PlaybackStateHandler());

        // here to set caption
        if (caption != null) {
            // A missing caption extra leaves the panel without text.
            controlPanel.setData(caption);
        }
    }

    public final void startPlayback() {
        videoView.setUp(videoUrl);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (v == homeButton) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the keyed player before the activity is torn down.
        PlayerManager.release(PLAYER_ID, this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses when leaving the foreground; onResume resumes the same keyed player after the
        // base class has resumed.
        PlayerManager.get(PLAYER_ID).pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerManager.get(PLAYER_ID).resume();
    }
}
