/*
 * Base for a player control overlay: each constructor stores the instance name, then inflates the
 * layout from getResourceId into this FrameLayout. Subclasses react to player events through hooks
 * that do nothing here. dispatchStateChange reads the state of the PlayerManager instance keyed by
 * name and routes it to one show* hook, so name must be set before it runs. The panel is also its
 * own click, touch and seek-bar listener, with default handlers that do nothing. It keeps the
 * VideoView it controls and an optional PanelCallback.
 */
package com.selveno.bdplayer.pannel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.aliyun.player.bean.InfoBean;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.view.VideoView;

public abstract class AbsControlPanel extends FrameLayout implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Duration returned by getMax; it stays 0 unless a subclass assigns it.
     */
    public long max = 0;

    /**
     * INVISIBLE keeps each view's layout space, and null entries are skipped, so callers may pass
     * views a layout does not contain.
     */
    public void hide(View... views) {
        for (View view : views) {
            if (view != null)
                view.setVisibility(INVISIBLE);
        }
    }

    public AbsControlPanel(Context context, String name) {
        super(context);
        init(context, name);
    }

    /**
     * Read by init while the constructor is still running, so an override must not depend on
     * subclass fields being initialised yet.
     */
    public abstract int getResourceId();

    public AbsControlPanel(Context context, AttributeSet attrs, String name) {
        super(context, attrs);
        init(context, name);
    }

    public AbsControlPanel(Context context, AttributeSet attrs, int defStyleAttr, String name) {
        super(context, attrs, defStyleAttr);
        init(context, name);
    }

    public String name;

    public VideoView target;


    /**
     * Every constructor calls this before any subclass field initialiser runs. name is assigned
     * before inflation so that overrides can use it, and inflate attaches the layout's views as
     * children of this panel.
     */
    public void init(Context context, String name) {
        this.name = name;
        inflate(context, getResourceId(), this);
    }

    public void dispatchStateChange() {
        new StringBuilder().append("notifyStateChange: ").append(PlayerManager.getInstance(getName()).getState());
        // Each listed state maps to exactly one hook; any other state value falls through and
        // changes nothing.
        switch (PlayerManager.getInstance(name).getState()) {
            case ERROR:
                showError();
                break;
            case IDLE:
                showIdle();
                break;
            case PAUSED:
                showPaused();
                break;
            case PLAYING:
                showPlaying();
                break;
            case PREPARED:
                showPrepared();
                break;
            case PREPARING:
                showPreparing();
                break;
            case LOADING:
                showLoading();
                break;
            case PLAYBACK_COMPLETED:
                showCompleted();
                break;
        }
    }

    public void showError() {
    }

    public void showIdle() {
    }

    public void showPaused() {
    }

    public void showCompleted() {
    }

    public void showPlaying() {
    }

    public void showLoading() {
    }

    public void showPrepared() {
    }

    public void showPreparing() {
    }

    /**
     * Subclasses may refresh max before delegating here.
     */
    public long getMax() {
        return max;
    }

    public String getName() {
        return name;
    }

    public VideoView getTarget() {
        return target;
    }

    /**
     * Counterpart of hide; null entries are skipped the same way.
     */
    public void show(View... views) {
        for (
                View view : views) {
            if (view != null)
                view.setVisibility(VISIBLE);
        }

    }

    public void onEnterFullScreen() {

    }

    public void onExitFullScreen() {

    }

    public void updateProgress(int progress, long current, long max) {

    }

    public void updateBufferProgress(int progress) {

    }

    public void onReset() {

    }

    public void onInfo(InfoBean infoBean) {
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Subclasses receive an ActivityInfo screen-orientation constant here.
     */
    public abstract void enterFullScreen(int orientation);

    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onClick(View v) {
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

    /**
     * Returning false leaves the touch unconsumed, so normal click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void showMobileNetworkAlert() {

    }

    /**
     * Lets the host handle actions the panel cannot finish itself, such as leaving the screen or
     * starting projection.
     */
    public interface PanelCallback {
        void onBack();

        void onProjection();
    }

    public void setTarget(VideoView target) {
        this.target = target;
    }

    public PanelCallback callback;

    public void setCallback(PanelCallback callback) {
        this.callback = callback;
    }
}
