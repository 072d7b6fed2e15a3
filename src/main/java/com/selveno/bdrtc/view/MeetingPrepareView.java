/*
 * Pre-meeting setup screen that collects a title, mic and camera toggles, a camera flip and an
 * optional allow-code checkbox, and passes each action to a PrepareListener. The mic and video
 * buttons keep their state in their own selected flag, which flips after each click. The listener
 * receives the flag's value from before the flip. The invite button sends the title and the
 * checkbox state once the title is not blank.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.AppConfig;
import app.toast.ToastUtil;

import com.selveno.bdrtc.R;

public class MeetingPrepareView extends RelativeLayout implements View.OnClickListener {
    public ImageView closeButton;
    public ImageView reverseButton;
    public TextView titleView;
    public ImageView micButton;
    public ImageView videoButton;
    public TextView inviteButton;
    public RelativeLayout containerView;
    public CheckBox allowCodeCheck;
    public LinearLayout allowCodeContainer;
    public PrepareListener listener;

    public MeetingPrepareView(Context context) {
        super(context);
        init(context);
    }

    public MeetingPrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingPrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_meeting_prepare, this);
        closeButton = findViewById(R.id.meeting_prepare_close);
        reverseButton = findViewById(R.id.meeting_prepare_camera_reverse);
        titleView = findViewById(R.id.meeting_prepare_title);
        micButton = findViewById(R.id.meeting_prepare_mac_btn);
        videoButton = findViewById(R.id.meeting_prepare_video_btn);
        inviteButton = findViewById(R.id.meeting_prepare_member_invite);
        containerView = findViewById(R.id.meeting_prepare_container);
        allowCodeCheck = findViewById(R.id.meeting_prepare_allow_code);
        allowCodeContainer = findViewById(R.id.meeting_prepare_allow_code_container);
        // The allow-code row shows only when AppConfig enables it. The checkbox value is still
        // passed to onSubmit when the row is hidden.
        allowCodeContainer.setVisibility(AppConfig.getInstance().isAllowCodeEnabled() ? VISIBLE : GONE);
        closeButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
    }

    /**
     * The title is trimmed first, so a title of only spaces counts as empty and gets a toast
     * instead of a submit. With no listener set, nothing happens.
     */
    public final void submitMeeting() {
        String title = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast("请填写会议标题");
        } else if (listener != null) {
            listener.onSubmit(title, allowCodeCheck.isChecked());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.meeting_prepare_close) {
            if (listener != null) {
                listener.close();
            }
        } else if (id == R.id.meeting_prepare_camera_reverse) {
            //视频开启时才响应点击摄像头反转
            if (videoButton.isSelected()) {
                // A selected video button is treated as camera off here, so the reverse is refused
                // with a toast.
                ToastUtil.showToast("您没有开启摄像头");
                return;
            }
            if (listener != null) {
                listener.onCameraReverse();
            }
        } else if (id == R.id.meeting_prepare_mac_btn) {
            // The listener gets the state from before the click. For example, an unselected button
            // reports false and then becomes selected.
            if (listener != null) {
                listener.onMicToggle(v.isSelected());
            }
            v.setSelected(!v.isSelected());
        } else if (id == R.id.meeting_prepare_video_btn) {
            if (listener != null) {
                listener.onVideoToggle(v.isSelected());
            }
            v.setSelected(!v.isSelected());
            // The container's enabled flag flips together with the video button, so the two stay
            // in step as long as they start in step.
            containerView.setEnabled(!containerView.isEnabled());
        } else if (id == R.id.meeting_prepare_member_invite) {
            submitMeeting();
        }
    }

    public void setListener(PrepareListener listener) {
        this.listener = listener;
    }

    /**
     * onSubmit's isPublic carries the allow-code checkbox state, and both toggle callbacks carry
     * the button's selected state from before the click.
     */
    public interface PrepareListener {
        void close();

        void onSubmit(String title, boolean isPublic);

        void onVideoToggle(boolean isVideo);

        void onMicToggle(boolean isMic);

        void onCameraReverse();
    }
}
