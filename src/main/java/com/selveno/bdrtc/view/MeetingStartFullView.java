/*
 * Shows one meeting member full screen. It either moves that member's video view from RtcManager
 * into a container or, when no stream is shown, fills a NoCameraView with a status label. setData
 * is the entry point: it records the user as RtcManager's full-screen user and builds the whole
 * state. updateTagAndMic and updateStatus later re-read that stored user to refresh only the tag,
 * the mute icon or the placeholder. hide detaches the video view and hides the layout.
 * MemberSelectListener receives manage-button clicks, which are wired only when isSelfHomeowner is
 * true.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.grid.views.NoCameraView;

import app.rtc2.RtcManager;

/**
 * 会议中，全屏展示一个人员的View
 */
public class MeetingStartFullView extends RelativeLayout {
    //整个视频部分
    public FrameLayout container;

    //主持人标记
    public TextView tagView;

    //管理按钮
    public TextView manageView;

    //禁麦图标显示
    public ImageView micDisableIcon;

    //人员基本信息显示
    public TextView usernameView;
    //无头像视图
    public NoCameraView noCameraView;

    //SDK
    public RtcManager meetingManager;

    //展示的View
    public View currentView;

    //管理监听
    public MemberSelectListener listener;

    public MeetingStartFullView(Context context) {
        super(context);
        init(context);
    }

    public MeetingStartFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingStartFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 完成基本的布局初始化
     */
    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_meeting_start_full,this);

        container = findViewById(R.id.full_screen_container);
        micDisableIcon = findViewById(R.id.full_display_mac_disable);
        manageView = findViewById(R.id.full_display_manage);
        tagView = findViewById(R.id.full_display_tag);
        usernameView = findViewById(R.id.full_display_username);
        noCameraView = findViewById(R.id.full_no_camera);

        meetingManager = RtcManager.getInstance(context);
    }

    public void hide(){
        // Only currentView is detached. The full-screen user id in RtcManager stays as it was, so
        // updateTagAndMic and updateStatus still target the last member shown.
        container.removeView(currentView);
        setVisibility(GONE);
    }

    /**
     * 更新状态：管理员标识、静音标识的更新
     */
    public void updateTagAndMic(){
        // Reads the user stored by setData through setFullScreenUserId. setData must have run with a user
        // that exists, because the result is used without a null check.
        MeetingMember member = meetingManager.findMemberByUserId(meetingManager.getFullScreenUserId());

        // The tag shows only when getHomeowner() equals 1.
        tagView.setVisibility(member.getHomeowner() == 1?VISIBLE:GONE);
        if(member.isSelf()){
            micDisableIcon.setVisibility(meetingManager.canSpeak()?GONE:VISIBLE);
        }
        else{
            // For other members the icon needs status 1 and isAudioOn false, so a member with
            // status 0 or 2 never shows it, whatever their audio state.
            micDisableIcon.setVisibility(member.getStatus() == 1
                    && !meetingManager.isAudioOn(member.getRtcId())?VISIBLE:GONE);
        }
    }

    /**
     * 更新头像状态
     */
    public void updateStatus(){
        // This repeats the status mapping from setData but leaves the placeholder's visibility
        // alone. It only changes the text and selected state, and any status other than 0, 1 or 2
        // keeps the previous text.
        MeetingMember member = meetingManager.findMemberByUserId(meetingManager.getFullScreenUserId());
        int status = member.getStatus();
        if (status == 1){
            noCameraView.setData(member.getShowName());
            noCameraView.setSelected(true);
        }else if(status == 0){
            noCameraView.setData("未接听");
            noCameraView.setSelected(false);
        }else if(status == 2){
            noCameraView.setData("已离开");
            noCameraView.setSelected(false);
        }
    }

    /**
     * 设置展示的状态
     */
    public void setData(String userId){
        // A null id hides the view but leaves currentView in the container and the stored
        // full-screen user unchanged.
        if(userId == null){
            setVisibility(GONE);
            return;
        }

        final MeetingMember member = meetingManager.findMemberByUserId(userId);

        // An id with no matching member changes nothing, not even visibility.
        if(member != null){
            //展示改成选择的成员
            meetingManager.setFullScreenUserId(userId);

            setVisibility(VISIBLE);

            //获取人员视频View
            currentView = meetingManager.getUserView(member.getUserId());

            //是否是户主，决定操作按钮
            if(meetingManager.isSelfHomeowner()){
                manageView.setVisibility(VISIBLE);
                // A new click listener replaces the old one on every setData and captures this
                // call's member. The listener field is read at click time, so setListener may be
                // called later.
                manageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //管理操作
                        if(listener != null){
                            listener.onMemberSelected(member);
                        }
                    }
                });
            }
            else{
                manageView.setVisibility(GONE);
            }

            //展示基本信息
            usernameView.setText(member.getShowName());
            tagView.setVisibility(member.getHomeowner() == 1?VISIBLE:GONE);
            if(member.isSelf()){
                micDisableIcon.setVisibility(meetingManager.canSpeak()?GONE:VISIBLE);
            }
            else{
                micDisableIcon.setVisibility(member.getStatus() == 1
                        && !meetingManager.isAudioOn(member.getRtcId())?VISIBLE:GONE);
            }

            int status = member.getStatus();

            //判断要显示视频框还是头像框
            if ((member.isSelf()&&!meetingManager.isCameraEnabled()) || !meetingManager.isStreamAvailable(member.getRtcId())) {
                noCameraView.setVisibility(VISIBLE);
                if (status == 1){
                    noCameraView.setData(member.getShowName());
                    noCameraView.setSelected(true);
                }else if(status == 0){
                    noCameraView.setData("未接听");
                    noCameraView.setSelected(false);
                }else if(status == 2){
                    noCameraView.setData("已离开");
                    noCameraView.setSelected(false);
                }
            }
            else {
                noCameraView.setVisibility(GONE);

                // When getUserView returns null, the container keeps whatever it showed before.
                if (currentView != null) {
                    //放入之前移除
                    ViewParent _parent = currentView.getParent();
                    // A View can have only one parent, so it is removed from its current one
                    // first; addView on a view that is still attached throws
                    // IllegalStateException.
                    if(_parent instanceof ViewGroup){
                        ViewGroup parent = (ViewGroup) _parent;
                        parent.removeView(currentView);
                    }

                    // This clears the previously shown member, so the container holds just this
                    // one video view.
                    container.removeAllViews();
                    container.addView(currentView);

                    // This runs only after the view is attached, with this user id, true and the
                    // current time in milliseconds.
                    meetingManager.updateSubscribing(userId,true,System.currentTimeMillis());
                }
            }
        }
    }

    public void setListener(MemberSelectListener listener) {
        this.listener = listener;
    }

    public interface MemberSelectListener{
        void onMemberSelected(MeetingMember member);
    }
}
