/*
 * Shows the meeting list screen, with a title bar whose back action closes the screen and a button
 * that opens meeting creation. initData inflates the layout, styles the status bar and looks up
 * the three views, and initViews then wires them, so initViews needs initData to have run first.
 * The list refreshes when the login check reports back and again on each resume.
 */
package com.selveno.bdrtc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.view.CommonTitleView;
import com.selveno.bdrtc.view.MeetingListView;

import app.theme3.StatusBarUtil;

public class OnlineMeetingActivity extends NeedLoginActivity implements View.OnClickListener {
    public CommonTitleView titleView;
    public MeetingListView meetingList;
    public LinearLayout newMeetingButton;

    /**
     * Opens this screen from any context, with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OnlineMeetingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        this.titleView.setTitle("视频会议");
        this.titleView.setCallback(new CommonTitleView.TitleCallback() {
            @Override
            public void onBackClick() {
                OnlineMeetingActivity.this.finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        // This activity is the click listener only for the new-meeting button, so onClick checks
        // that single id.
        this.newMeetingButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        this.setContentView(R.layout.activity_online_meeting);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        this.titleView = this.findViewById(R.id.title_view);
        this.newMeetingButton = this.findViewById(R.id.new_meeting);
        this.meetingList = this.findViewById(R.id.meeting_list);
    }

    @Override
    public void onLoginChecked() {
        this.meetingList.refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_meeting) {
            MeetingCreateActivity.startCreate(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that arrives before initData has looked up the list view.
        if (this.meetingList != null) {
            this.meetingList.refresh();
        }
    }
}
