/*
 * Shows one meeting's title, start and end times, duration and host, and splits its members into
 * attended and unattended grids. The meeting arrives as the 'data' extra that start puts in the
 * intent. The views are bound in initData, which therefore must run first. initViews needs those
 * views: it builds the adapters, reads the current user id and creates the presenter.
 * onLoginChecked then calls loadMeeting, which fills the header and asks the presenter for
 * members. The member callback sets the host name and the counts, stores the list, and may enable
 * the restart button. Clicking that button opens MeetingCreateActivity with those members and
 * closes this screen.
 */
package com.selveno.bdrtc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import meeting.client.MeetingMemberPresenter;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingItem;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdrtc.view.CommonTitleView;
import com.selveno.bdviews.list.NoScrollGridView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import app.toast.ToastUtil;

import dimen.DimenUtil;

import util.DateFormatter;
import time.TimeFormatter;

import app.theme3.StatusBarUtil;

import config.MeetingConfig;

import session.UserSession;

import adapter.MemberAdapter;

public class MeetingDetailActivity extends NeedLoginActivity implements View.OnClickListener {

    public TextView meetingTitleText;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView timeLongText;
    public TextView hostText;
    public TextView memberCountText;
    public NoScrollGridView memberGrid;
    public TextView unattendCountText;
    public NoScrollGridView unattendGrid;
    public CommonTitleView titleView;
    public TextView restartButton;

    /**
     * Read from the intent in loadMeeting; loadMeeting and the member callback use it without
     * checking it.
     */
    public MeetingItem meeting;
    /**
     * Stays null until the members load. The restart button only becomes clickable after this is
     * set, and onClick reads its size.
     */
    public List<MeetingMember> members;

    public MemberAdapter memberAdapter;
    public MemberAdapter unattendAdapter;

    public AVLoadingIndicatorView memberLoading;
    public AVLoadingIndicatorView unattendLoading;

    public MeetingMemberPresenter presenter;

    /**
     * Stays null when UserSession has no user.
     */
    public String userId;

    /**
     * The meeting travels under the 'data' key, which is the key loadMeeting reads with
     * getParcelableExtra.
     */
    public static void start(Context context, MeetingItem meeting){
        Intent intent = new Intent(context, MeetingDetailActivity.class);
        intent.putExtra("data", meeting);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        memberAdapter = new MemberAdapter(this);
        memberGrid.setAdapter(memberAdapter);
        // The column count is how many cells fit into the screen width minus a 30dp margin, with
        // the remainder dropped. For example, with 990px available and 153px cells, 990/153 gives
        // 6 columns.
        int gridWidth = DimenUtil.getScreenWidth(this) - DimenUtil.dpToPx(this, 30);
        int cellWidth = DimenUtil.dpToPx(this, 51);
        memberGrid.setNumColumns(gridWidth/cellWidth);

        unattendAdapter = new MemberAdapter(this);
        unattendGrid.setAdapter(unattendAdapter);
        unattendGrid.setNumColumns(gridWidth/cellWidth);

        // The button starts unclickable, so onClick cannot run before members exist; only the
        // member callback enables it.
        restartButton.setClickable(false);
        restartButton.setEnabled(false);
        restartButton.setOnClickListener(this);

        User user = UserSession.getUser(this);
        if(user!=null){
            userId = user.getId();
        }

        presenter = new MeetingMemberPresenter(this, new MeetingMemberPresenter.MemberView() {
            @Override
            public void onMembersLoadFailed(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onMembersLoaded(List<MeetingMember> memberList) {
                // A null list leaves both loading indicators showing and members unset.
                if(memberList==null){
                    return;
                }
                List<MeetingMember> attendMembers = new ArrayList<>();
                List<MeetingMember> unattendMembers = new ArrayList<>();
                for(MeetingMember member:memberList){
                    // The host is the member whose user id matches the meeting owner's id; if
                    // several match, the last one's name stays.
                    if(member.getUserId().equals(meeting.getUserId())){
                        hostText.setText(member.getShowName());
                    }
                    // Status 0 counts as unattended, and any other value counts as attended.
                    if(member.getStatus()==0){
                        unattendMembers.add(member);
                    } else {
                        attendMembers.add(member);
                    }
                }
                memberAdapter.setData(attendMembers);
                unattendAdapter.setData(unattendMembers);

                // Counts get a 人 suffix; for example, 3 attended members shows as 3人.
                memberCountText.setText(attendMembers.size()+"人");
                unattendCountText.setText(unattendMembers.size()+"人");
                memberLoading.setVisibility(View.GONE);
                unattendLoading.setVisibility(View.GONE);

                // The full list, with both groups, is kept so that onClick can pass every member
                // to the create screen.
                members = memberList;

                // 显示再次发起
                if(members.size()>1){
                    // Restart needs at least two members, the current user as owner, and
                    // MeetingConfig's restart enabled.
                    if(userId.equals(meeting.getUserId())) {
                        // 本人为房主
                        if (MeetingConfig.getInstance().isRestartEnabled()) {
                            restartButton.setVisibility(View.VISIBLE);
                            // This branch is the only place the button becomes clickable, so
                            // onClick runs only with at least two members.
                            restartButton.setClickable(true);
                            restartButton.setEnabled(true);
                        } else {
                            restartButton.setVisibility(View.GONE);
                        }
                    } else {
                        restartButton.setVisibility(View.GONE);
                    }
                } else {
                    restartButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onLoginChecked() {
        // Loading waits for the login check and needs the presenter that initViews created.
        loadMeeting();
    }

    @Override
    public void initData() {
        // This binds every view, so it must run before initViews, which uses the grids and the
        // button.
        setContentView(R.layout.activity_meeting_detail);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        titleView = findViewById(R.id.title_view);
        meetingTitleText = findViewById(R.id.meeting_title);
        startTimeText = findViewById(R.id.meeting_start_time);
        endTimeText = findViewById(R.id.meeting_end_time);
        timeLongText = findViewById(R.id.meeting_time_long);
        hostText = findViewById(R.id.meeting_host);
        memberCountText = findViewById(R.id.meeting_member_count);
        memberGrid = findViewById(R.id.meeting_member_list);
        unattendCountText = findViewById(R.id.meeting_unattend_count);
        unattendGrid = findViewById(R.id.meeting_unattend_list);
        restartButton = findViewById(R.id.restart_btn);

        memberLoading = findViewById(R.id.member_loading);
        unattendLoading = findViewById(R.id.unattend_loading);

        titleView.setTitle("会议详情");
        titleView.setCallback(new CommonTitleView.TitleCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    public final void loadMeeting(){
        Intent intent = getIntent();
        if(intent!=null){
            // Without an intent, meeting keeps its earlier value, and the lines below use it
            // directly.
            meeting = intent.getParcelableExtra("data");
        }
        // 显示再次发起
        if(meeting.getUserId().equals(userId)){
            // 本人为房主
            if(MeetingConfig.getInstance().isRestartEnabled()) {
                // This only sets visibility; clickable and enabled wait for the member callback's
                // own check.
                restartButton.setVisibility(View.VISIBLE);
            } else {
                restartButton.setVisibility(View.GONE);
            }
        } else {
            // 本人不是房主
            restartButton.setVisibility(View.GONE);
        }
        meetingTitleText.setText(meeting.getTitle());
        // Each time field is formatted only when present, so a missing one leaves its text view as
        // the layout set it.
        if(meeting.getStartTime()!=null) {
            DateFormatter formatter = new DateFormatter(meeting.getStartTime());
            startTimeText.setText(formatter.format("yyyy年M月dd日  HH:mm"));
        }
        if(meeting.getEndTime()!=null){
            DateFormatter formatter = new DateFormatter(meeting.getEndTime());
            endTimeText.setText(formatter.format("yyyy年M月dd日  HH:mm"));
        }
        if(meeting.getStartTime()!=null && meeting.getEndTime()!=null){
            // Each timestamp is divided by 1000 before subtracting. For example, an end of 4600000
            // and a start of 1000000 give 4600 - 1000 = 3600, which goes to formatDuration.
            timeLongText.setText(TimeFormatter.formatDuration(meeting.getEndTime()/1000 - meeting.getStartTime()/1000));
        }

        presenter.loadMembers(meeting.getId());
    }

    @Override
    public void onClick(View v) {
        // With fewer than two members, for example one, this shows a toast and stays on the
        // screen.
        if(members.size()<2){
            ToastUtil.showToast("参会人员不能少于两人");
            return;
        }
        // members is cast to ArrayList, so the presenter must deliver one. numJoin equal to 1
        // becomes the boolean flag passed along, and this screen then closes.
        MeetingCreateActivity.startWithMembers(this, meeting.getTitle(), (ArrayList<MeetingMember>)members, meeting.getNumJoin()==1);
        finish();
    }
}
