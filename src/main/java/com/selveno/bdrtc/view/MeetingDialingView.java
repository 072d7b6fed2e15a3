/*
 * A centered dialog that is filled by setInviter and answered through a single DialingListener.
 * Both buttons share onClick, which compares the clicked view by reference. The two buttons behave
 * differently: decline closes the dialog on its own, while join only notifies the listener.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdrtc.R;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.image.CircleImageView;

import image.ImageLoader;

/**
 * Meeting invitation: who invites, with buttons to decline or join. Declining closes the dialog;
 * after join the listener closes it once the join request is sent.
 */
public class MeetingDialingView extends BaseDialog implements View.OnClickListener {
    public Context context;
    public CircleImageView inviterPhotoView;
    public TextView inviterNameView;
    public TextView cancelButton;
    public TextView joinButton;
    public DialingListener listener;

    public MeetingDialingView(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.view_meeting_dialing);
        applyLayout(false, Gravity.CENTER, -1, -1);
        inviterPhotoView = findViewById(R.id.meeting_inviter_photo);
        inviterNameView = findViewById(R.id.meeting_inviter_name);
        cancelButton = findViewById(R.id.meeting_dialing_cancel);
        joinButton = findViewById(R.id.meeting_dialing_join);
        cancelButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    public void setInviter(String name, String photo) {
        // A null name becomes an empty string before it is shown.
        inviterNameView.setText(name == null ? "" : name);
        ImageLoader.load(context, photo, inviterPhotoView, R.mipmap.pic_loading, R.mipmap.pic_loading);
    }

    public void setListener(DialingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Decline closes the dialog even when no listener is set, and it closes it before onCancel
        // runs.
        if (v == cancelButton) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == joinButton && listener != null) {
            listener.onJoin();
        }
    }

    public interface DialingListener {
        void onCancel();

        void onJoin();
    }
}
