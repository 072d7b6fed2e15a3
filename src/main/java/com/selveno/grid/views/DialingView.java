/*
 * Shows an incoming call invitation as a dialog with the inviter's name and photo, and plays a
 * ringing sound while it is open. bindMessage stores the push message whose ids are reported
 * through RoomStatusReporter when the user taps hang up (status 0) or pick up (status 2); the
 * listener is then told and the dialog dismisses itself. The sound is loaded once into a SoundPool
 * at construction and starts either on show, if already loaded, or on load completion, if the
 * dialog is already showing. Dismissing the dialog stops it.
 */
package com.selveno.grid.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.grid.R;
import com.selveno.grid.entity.RtcPushMessageStart;

import roomlocation.RoomStatusReporter;

import image.ImageLoader;

public class DialingView extends BaseDialog implements View.OnClickListener{

    public TextView inviterNameView;
    public CircleImageView inviterPhotoView;
    public ImageView hangUpButton, pickUpButton;
    public Context context;
    public DialingListener listener;
    public RtcPushMessageStart message;
    public SoundPool soundPool;
    public int dialingSoundId;
    /**
     * Stream id returned by the most recent play call, which the dismiss listener uses to stop
     * that playback.
     */
    private int dialingStreamId;
    /**
     * Set only by the load callback after a successful load, so onShow can tell whether the sample
     * is ready to play.
     */
    private boolean dialingSoundLoaded;

    public interface DialingListener {
        void onHangUp();

        void onPickUp();
    }

    public DialingView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        // Each button reports its status before notifying the listener, and a click on either one
        // ends in dismiss, which also stops the ringing.
        if(v.getId()==R.id.hang_up) {
            // Without a bound message nothing is reported, but the listener is still called.
            if (message != null) {
                RoomStatusReporter.sendRoomStatus(context, message.getOtherMsgId(), message.getOtherMsgDivcol(), 0);
            }

            if (listener != null) {
                listener.onHangUp();
            }
        } else if(v.getId()==R.id.pick_up) {
            if (message != null) {
                RoomStatusReporter.sendRoomStatus(context, message.getOtherMsgId(), message.getOtherMsgDivcol(), 2);
            }

            if (listener != null) {
                listener.onPickUp();
            }
        }

        dismiss();
    }

    @SuppressLint("WrongConstant")
    public void initView(Context context){
        this.context = context;

        setContentView(R.layout.view_grid_dialing);
        applyDefaultLayout(false, Gravity.FILL);

        inviterNameView = findViewById(R.id.inviter_name);
        inviterPhotoView = findViewById(R.id.inviter_photo);
        hangUpButton = findViewById(R.id.hang_up);
        pickUpButton = findViewById(R.id.pick_up);

        hangUpButton.setOnClickListener(this);
        pickUpButton.setOnClickListener(this);

        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            audioAttributesBuilder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_SYSTEM);
        }

        soundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(audioAttributesBuilder.build())
                .build();

        // SoundPool loading is asynchronous, so a dialog shown before loading finishes plays the
        // sound once it is loaded.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Status 0 means the sample loaded; the id check ignores any other sample loaded
                // into this pool.
                if (sampleId == dialingSoundId && status == 0) {
                    dialingSoundLoaded = true;
                    if (isShowing()) {
                        // Loop 0 plays the sound once, at full volume on both channels and normal
                        // rate.
                        dialingStreamId = soundPool.play(dialingSoundId, 1, 1, 0, 0, 1f);
                    }
                }
            }
        });
        // load returns the sample id right away; the callback above compares incoming ids against
        // it.
        dialingSoundId = soundPool.load(context, R.raw.dialing, 1);

        // Covers the case where loading finished before the dialog was shown, so the callback
        // above did not play.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (dialingSoundLoaded) {
                    dialingStreamId = soundPool.play(dialingSoundId, 1, 1, 0, 0, 1f);
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                soundPool.stop(dialingStreamId);
            }
        });
    }

    public void bindMessage(RtcPushMessageStart message){
        // A null message is ignored, leaving any earlier message, name and photo in place.
        if(message == null){
            return;
        }

        this.message = message;
        inviterNameView.setText(message.getHomeownerName());
        ImageLoader.load(context,message.getHomeownerPhoto(),inviterPhotoView);
    }

    public void setListener(DialingListener listener){
        this.listener = listener;
    }
}
