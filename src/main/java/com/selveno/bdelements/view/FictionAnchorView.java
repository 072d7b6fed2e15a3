package com.selveno.bdelements.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.selveno.bdelements.R;

/**
 * The virtual anchor: the bundled clip of the digital presenter, played muted in a loop. It
 * starts when the view is shown (or when start is called) and stops when it is taken off the
 * screen.
 */
public class FictionAnchorView extends FrameLayout {

    public final VideoView videoView;
    public boolean started;

    public FictionAnchorView(Context context) {
        this(context, null);
    }

    public FictionAnchorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FictionAnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0f, 0f);
                mp.setLooping(true);
            }
        });
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Plays the anchor clip from its start; does nothing once it has been started.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        videoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.digtal1));
        videoView.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        videoView.stopPlayback();
        started = false;
        super.onDetachedFromWindow();
    }
}
