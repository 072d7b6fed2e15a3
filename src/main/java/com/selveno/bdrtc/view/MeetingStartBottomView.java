/*
 * A bottom toolbar for the meeting screen. It copies microphone and camera state from the shared
 * RtcManager into the selected flags of its buttons and turns clicks into actions. Mic and camera
 * clicks go out through memberListener. Member and layout clicks open MeetingMemberView and
 * MeetingLayoutView, each built on first use and then reused.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdrtc.R;

import app.rtc2.RtcManager;

public class MeetingStartBottomView extends LinearLayout implements View.OnClickListener{
    public Context context;

    public LinearLayout micButton;
    public LinearLayout cameraButton;
    public LinearLayout memberButton;
    public LinearLayout layoutButton;

    public MeetingMemberView.MemberListener memberListener;

    public MeetingMemberView memberView;

    public RtcManager meetingManager;

    public MeetingLayoutView layoutView;
    public int layoutType;

    public MeetingLayoutView.LayoutChangeListener layoutChangeListener;

    public MeetingStartBottomView(Context context) {
        super(context);
        init(context);
    }

    public MeetingStartBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingStartBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors run this after super, so the layout is inflated into this
     * LinearLayout itself and the four buttons can be looked up by id.
     */
    public final void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_meeting_start_bottom,this);

        micButton = findViewById(R.id.meeting_start_bottom_mac);
        cameraButton = findViewById(R.id.meeting_start_bottom_camera);
        memberButton = findViewById(R.id.meeting_start_bottom_member);
        layoutButton = findViewById(R.id.meeting_start_bottom_layout);

        micButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        layoutButton.setOnClickListener(this);

        meetingManager = RtcManager.getInstance(context);
    }

    /**
     * 刷新视图
     */
    public void refreshAll(){
        // Only the mic button is refreshed here, not the camera button, and the member list only
        // if it has been opened at least once.
        updateMicState();
        if(memberView != null){
            memberView.refresh();
        }
    }

    /**
     * 显示布局设置界面
     */
    public final void showLayoutView(){
        if(layoutView == null){
            layoutView = new MeetingLayoutView(context);
        }
        // The view is reused, so the current layoutType and listener are pushed on every show, and
        // a setLayoutType call made after the first show still reaches it.
        layoutView.setLayoutType(layoutType);
        layoutView.setLayoutChangeListener(layoutChangeListener);
        layoutView.show();
    }

    /**
     * 显示人员列表
     */
    public final void showMemberView(){
        if(memberView == null){
            memberView = new MeetingMemberView(context);
            // The listener is handed over only when the view is built, so a setMemberListener call
            // made after the first showMemberView does not reach the member list.
            memberView.setListener(memberListener);
        }

        memberView.refresh();
        memberView.show();
    }

    /**
     * 停止人员列表视图
     */
    public void stopMemberView(){
        if(memberView != null){
            memberView.stop();
        }
    }

    /**
     * 更新摄像头按钮的状态
     */
    public void updateCameraState(){
        // Selected means the camera is off: a true isCameraEnabled clears the flag and a false one
        // sets it.
        cameraButton.setSelected(!meetingManager.isCameraEnabled());
    }

    /**
     * 更新麦克风按钮的状态
     */
    public void updateMicState(){
        // Same inversion as the camera: when canSpeak is false the button is selected, so selected
        // reads as muted.
        micButton.setSelected(!meetingManager.canSpeak());
    }

    @Override
    public void onClick(View v) {
        // Mic and camera clicks pass the button's selected flag as it was before the click, e.g. a
        // muted mic (selected true) reports true. The flag itself only changes when updateMicState
        // or updateCameraState runs again. memberListener is read here without a null check, so it
        // must be set first.
        if(v.getId() == R.id.meeting_start_bottom_mac){
            memberListener.onMicClick(null,micButton.isSelected());
        }
        else if(v.getId() == R.id.meeting_start_bottom_camera){
            memberListener.onCameraClick(cameraButton.isSelected());
        }
        else if(v.getId() == R.id.meeting_start_bottom_member){
            showMemberView();
        }
        else if(v.getId() == R.id.meeting_start_bottom_layout){
            showLayoutView();
        }
    }

    public void setMemberListener(MeetingMemberView.MemberListener memberListener) {
        this.memberListener = memberListener;
    }

    public void setLayoutType(int layoutType){
        this.layoutType = layoutType;
    }

    public void setLayoutChangeListener(MeetingLayoutView.LayoutChangeListener layoutChangeListener) {
        this.layoutChangeListener = layoutChangeListener;
    }
}
