/*
 * Control overlay for a live TV player that switches a loading spinner, a center play button, a
 * cover image and an alert bar as the player reports its states through the AbsControlPanel
 * callbacks. Clicks on the volume and center play buttons go to onClick, which works with the
 * PlayerManager entry found by this panel's name and with the playback target. A selected
 * centerPlay means the player is playing, and a selected volumeIcon means it is not muted. Before
 * playing, onClick checks the network and may show the error alert or the mobile-network alert
 * instead. The button of each alert replays or grants mobile consent. When keepCover is set, the
 * paused, playing, error and alert states leave the cover as it is.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.bean.InfoBean;
import com.selveno.bdlive.R;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdviews.image.BaseImageView;

import app.player.RetryAction;
import image.ImageLoader;
import app.media3.NetworkUtils;

public class TVLiveControlPanel extends AbsControlPanel {

    public ImageView centerPlay;
    public ImageView volumeIcon;
    public ProgressBar loading;
    public BaseImageView coverView;

    public LinearLayout alertLayout;
    public TextView alertText;
    public TextView confirmButton;
    /**
     * When true, showPaused, showPlaying, showError and showMobileNetworkAlert leave coverView
     * alone instead of hiding it.
     */
    public boolean keepCover=false;

    public TVLiveControlPanel(Context context, String name) {
        super(context, name);
    }

    public void setCover(String url){
        // Any exception from the loader is dropped, so a failed load leaves whatever cover was
        // already shown.
        try {
            ImageLoader.loadImage(getContext(),url,coverView);
        }catch (Exception e){

        }
    }

    public void setCover(int resId){
        try {
            ImageLoader.loadImage(getContext(),resId,coverView);
        }catch (Exception e){

        }
    }

    /**
     * Passing false only clears the flag: the cover is not hidden here and stays until a later
     * state method hides it.
     */
    public void setCoverAndKeep(String url,boolean keep){

        this.keepCover=keep;
        if(keep){
           show(coverView);
        }
        try {
            ImageLoader.loadImage(getContext(),url,coverView);
        }catch (Exception e){

        }
    }

    /**
     * Only volumeIcon and centerPlay use this panel as their click listener; confirmButton gets a
     * fresh listener each time showError or showMobileNetworkAlert runs.
     */
    @Override
    public void init(Context context,String name) {
        super.init(context,name);
        this.centerPlay=findViewById(R.id.center_play);
        this.volumeIcon=findViewById(R.id.ivVolume);
        this.loading=findViewById(R.id.loading);
        this.coverView=findViewById(R.id.video_cover);
        alertLayout=findViewById(R.id.llAlert);
        alertText=findViewById(R.id.tvAlert);
        confirmButton=findViewById(R.id.tvConfirm);
        volumeIcon.setOnClickListener(this);
        centerPlay.setOnClickListener(this);
    }


    @Override
    public int getResourceId() {
        return R.layout.tv_live_control_panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Returning false never consumes the touch, so it continues on to other handlers.
        return false;
    }

    @Override
    public void updateProgress(int position, long duration, long bufferedPosition) {

    }

    @Override
    public void updateBufferProgress(int percent) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Selected means unmuted, so the current selection is passed as the new mute value and
        // then inverted; for example, a selected (unmuted) icon mutes the player and becomes
        // unselected.
        if (id == R.id.ivVolume) {
            PlayerManager.get(this.name).setMuted(this.volumeIcon.isSelected());
            volumeIcon.setSelected(!volumeIcon.isSelected());
        } else if (id == R.id.center_play) {
            if(this.target==null)
                return;
            // showPlaying sets this selection and showPaused and showCompleted clear it, so a
            // click while playing pauses.
            if (centerPlay.isSelected()){
                target.pause();
            }else {
                // Already playing with mobile consent recorded, so there is nothing to start.
                if(target.isPlaying()&& PlayerManager.get(this.name).isAgreeMobile())
                    return;
                // The order matters: no network at all goes to the error alert before the Wi-Fi
                // check, which would otherwise show the mobile alert.
                if(!NetworkUtils.isNetworkAvailable(getContext())){
                    showError();
                    return;
                }
                if (!NetworkUtils.isWifi(getContext())){
                    showMobileNetworkAlert();
                }else {
                    target.play();
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onInfo(InfoBean infoBean) {

    }

    @Override
    public void showIdle() {
        hide(this.loading,this.alertLayout,centerPlay);
        show(this.coverView);
        // Syncs the icon with the stored mute state each time the panel goes idle.
        volumeIcon.setSelected(!PlayerManager.get(name).isMuted());
    }

    @Override
    public void showPrepared() {
        hide(loading);
    }

    @Override
    public void showPreparing() {
       hide(centerPlay);
       show(loading);
    }

    @Override
    public void showLoading() {
        show(this.loading);
    }

    @Override
    public void showPaused() {
        centerPlay.setSelected(false);
        hide(this.loading,this.alertLayout);
        show(centerPlay);
        // A cover that was forced visible by setCoverAndKeep(url, true) stays over the video.
        if(!keepCover)
           hide(coverView);
    }

    @Override
    public void showPlaying() {
        centerPlay.setSelected(true);
        hide(this.loading,this.alertLayout,centerPlay);
        if(!keepCover)
            hide(coverView);
    }

    @Override
    public void enterFullScreen(int orientation) {

    }

    @Override
    public void onEnterFullScreen() {

        updateVolumeIcon();
    }

    @Override
    public void onExitFullScreen() {

        updateVolumeIcon();
    }

    @Override
    public void showCompleted() {
        centerPlay.setSelected(false);
        hide(loading);
        show(centerPlay);
    }

    @Override
    public void showError() {
        // The center button is hidden, so the retry button in the alert is the only way to replay
        // from here.
        hide(this.centerPlay,this.loading);
        if(!keepCover)
          hide(coverView);
        show(alertLayout);
        alertText.setText("播放失败，请检查网络");
        confirmButton.setText("重试");
        // Each call replaces the button's listener, so the button always acts for the alert shown
        // last.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target!=null){
                    hide(alertLayout);
                    // Use the player's retry action if one is set, otherwise start playback again
                    RetryAction retryAction = PlayerManager.get(name).getRetryAction();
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
    public void showMobileNetworkAlert() {
        hide(this.centerPlay,this.loading);
        if(!keepCover)
            hide(coverView);
        show(alertLayout);
        alertText.setText("当前为非WiFi环境");
        confirmButton.setText("继续播放");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target!=null){
                hide(alertLayout);
                    // Consent is set on the target before play so playback goes ahead without
                    // asking again.
                    target.setAgreeMobile(true);
                    target.play();
                }
            }
        });
    }

    /**
     * Uses the same convention as onClick and showIdle, where selected means not muted; it runs on
     * entering and exiting full screen.
     */
    public void updateVolumeIcon(){
        volumeIcon.setSelected(!PlayerManager.get(this.name).isMuted());
    }

    @Override
    public long getMax() {
        return super.getMax();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }
}
