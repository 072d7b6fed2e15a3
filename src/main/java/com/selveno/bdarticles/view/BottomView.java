/*
 * A bottom control panel for a short-video player that reacts to player state callbacks by showing
 * or hiding the play button, loading bar, cover image and alert layout. init wires the play
 * button, the seek bar and gesture handling to this panel, and setData fills the title, source and
 * cover from an Article. A play click starts the inherited target only after a network check; on a
 * non-WiFi network it first shows an alert, and the confirm button there starts playback. Seek bar
 * drags stop the progress timer of the PlayerManager instance looked up by this panel's name, and
 * releasing the bar converts its position into a seek time.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdviews.image.BaseImageView;

import app.player.gesture.PlayerGestureListener;
import image.ImageLoader;
import app.media3.NetworkUtils;

public class BottomView extends AbsControlPanel {

    public TextView titleText;

    public TextView sourceText;

    public BaseImageView playButton;

    public SeekBar progressSeekBar;

    public BaseImageView coverImage;

    /**
     * Gets each touch event first; only events it does not consume are passed to the gesture
     * listener's onTouch.
     */
    public GestureDetector gestureDetector;

    /**
     * Holds alertText and confirmText; showMobileNetworkAlert shows it, and it is hidden on idle,
     * when playing and after confirming.
     */
    public LinearLayout alertLayout;

    public TextView alertText;

    public TextView confirmText;


    public ProgressBar loadingBar;

    /**
     * The name selects the PlayerManager instance used in onClick and in the seek bar callbacks.
     */
    public BottomView(Context context, String name) {
        super(context, name);
    }

    /**
     * These constructors pass null for the name; setName can assign one afterwards.
     */
    public BottomView(Context context){
        super(context,null);
    }
    public BottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs,null);

    }

    public BottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr,null);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void init(final Context context, String name) {
        super.init(context, name);
        TextView bucketText = findViewById(R.id.bucket);
        titleText = findViewById(R.id.title);
        sourceText = findViewById(R.id.source);
        progressSeekBar = findViewById(R.id.progress);
        playButton = findViewById(R.id.play_btn);
        alertLayout = findViewById(R.id.llAlert);
        alertText = findViewById(R.id.tvAlert);
        confirmText = findViewById(R.id.tvConfirm);
        LinearLayout bottomContainer = findViewById(R.id.bottom_container);
        coverImage = findViewById(R.id.cover);
        loadingBar = findViewById(R.id.loading);

        // The panel handles play clicks in onClick and seek bar drags in onStartTrackingTouch and
        // onStopTrackingTouch.
        playButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        PlayerGestureListener gestureListener = new PlayerGestureListener(BottomView.this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(gestureDetector.onTouchEvent(event)){
                    return true;
                }
                return gestureListener.onTouch(v,event);
            }
        });
    }

    @Override
    public void updateBufferProgress(int progress) {
        // A zero update is ignored, so this path never clears the buffered mark; for example, 0
        // arriving after 60 leaves 60 on screen.
        if (progress != 0) {
            progressSeekBar.setSecondaryProgress(progress);
        }
    }

    @Override
    public String getName(){
        return name;
    }

    @Override
    public int getResourceId() {
        return R.layout.short_video_player_bottom;
    }

    @Override
    public void updateProgress(final int progress, long bufferProgress, long duration) {
        // Posting runs the SeekBar update on the UI thread, whichever thread calls this method.
        post(new Runnable() {
            @Override
            public void run() {
                progressSeekBar.setProgress(progress);
            }
        });
    }


    @Override
    public void showIdle() {
        // The showX methods only toggle visibility through the inherited hide and show helpers;
        // showPlaying hides coverImage, and none of these methods shows it again.
        hide(alertLayout,playButton,loadingBar);
    }

    @Override
    public void showPreparing() {
        hide(playButton);
        show(loadingBar);
    }

    @Override
    public void showPrepared() {
        hide(loadingBar);
    }

    @Override
    public void showPlaying() {
        hide(playButton,alertLayout,coverImage,loadingBar);
    }

    @Override
    public void showPaused() {
        show(playButton);
        hide(loadingBar);
    }

    @Override
    public void showCompleted() {
        // On completion the target is rewound to position 0 rather than being put into a replay
        // state.
        target.seekTo(0);
    }

    @Override
    public void enterFullScreen(int item) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.play_btn){
            if(target == null){
                return;
            }
            // A click on the current item while its player is already playing does nothing.
            if(target.isCurrentView()){
                if(PlayerManager.getInstance(this.name).isPlaying()){
                    return;
                }
            }
            // Without a network the error state is shown and playback is not started.
            if(!NetworkUtils.isNetworkAvailable(getContext())){
                showError();
                return;
            }
            // On a non-WiFi network the alert is shown instead, and playback begins only through
            // its confirm button.
            if(!NetworkUtils.isWifi(getContext())){
                showMobileNetworkAlert();
                return;
            }
            target.startPlay();
        }
    }

    /*****  SeekBar  ************************************************/
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The progress timer is stopped for the duration of the drag and is restarted in
        // onStopTrackingTouch.
        PlayerManager.getInstance(this.name).stopProgressTimer();
        // Asks every ancestor not to intercept touches, so a scrolling parent cannot take the drag
        // away from the seek bar.
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerManager.getInstance(this.name).startProgressTimer();
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }
        // Seeks only while the player is playing or paused; in any other state, releasing the bar
        // just restarts the timer.
        if (!(PlayerManager.getInstance(this.name).getState() == PlayerManager.PlayerState.PLAYING || PlayerManager.getInstance(this.name).getState() == PlayerManager.PlayerState.PAUSED)) {
            return;
        }
        // Treats the bar position as a percentage of the duration; for example, progress 25 with a
        // duration of 200000 gives a seek to 50000.
        long time = (long) (seekBar.getProgress() * 1.0 / 100 * PlayerManager.getInstance(this.name).getDuration());
        PlayerManager.getInstance(this.name).seekTo(time);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){

        }
        // Every event is left unconsumed.
        return false;
    }

    /**
     * A null article is ignored. The title is trimmed, and the source falls back to the author
     * when it is empty. Only the first comma-separated cover is loaded; for example, "a.jpg,b.jpg"
     * loads a.jpg. When there are no covers, the cover image is left unchanged.
     */
    public void setData(Article article){
        if(article == null){
            return;
        }
        titleText.setText(article.getTitle() != null?article.getTitle().trim():"");
        String source = article.getSource();
        if(TextUtils.isEmpty(source)){
            source = article.getAuthor();
        }
        sourceText.setText(source != null?source.trim():"");
        String covers = article.getCovers();
        if(covers != null && covers.length() > 0){
            String url = covers.split(",")[0];
            ImageLoader.loadImage(getContext(), url, coverImage);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void showMobileNetworkAlert() {
        hide(playButton);
        show(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmText.setText("继续播放");
        // Each call installs a new confirm listener in place of the previous one. When the target
        // is null the alert stays open and nothing starts; otherwise agreement to mobile data is
        // recorded before playback starts.
        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(target != null){
                    hide(alertLayout);
                    target.setAgreeMobile(true);
                    target.startPlay();
                }

            }
        });
    }

}
