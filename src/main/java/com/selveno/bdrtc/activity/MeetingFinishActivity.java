/*
 * Shows a finished meeting's summary, namely its name, user, duration and attended and absent
 * counts, all passed as extras by start. initData sets the layout and finds the views, and
 * initViews wires the back button and calls bindExtras. initData must therefore run first, or the
 * views would still be null. onLoginChecked does nothing here.
 */
package com.selveno.bdrtc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdrtc.R;

import time.TimeFormatter;

import app.theme3.StatusBarUtil;

/**
 * 会议结束
 */
public class MeetingFinishActivity extends NeedLoginActivity {

    /**
     * These keys are shared by start and bindExtras, so renaming one on only one side loses that
     * value.
     */
    public static String EXTRA_NAME = "name";
    public static String EXTRA_USER = "user";
    public static String EXTRA_TIME = "time";
    public static String EXTRA_ATTEND = "attend";
    public static String EXTRA_ABSENT = "absent";

    public TextView nameText;
    public TextView userText;
    public TextView timeText;
    public TextView attendText;
    public TextView absentText;
    public ImageView backButton;

    public static void start(Context context, String name, String user, long time, int attend, int absent){
        Intent intent = new Intent(context, MeetingFinishActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_TIME, time);
        intent.putExtra(EXTRA_ATTEND, attend);
        intent.putExtra(EXTRA_ABSENT, absent);
        context.startActivity(intent);
    }

    @Override
    public void onLoginChecked() {
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindExtras();
    }

    @Override
    public void initData() {
        StatusBarUtil.setStatusBarColor(this, R.color.meeting_back_dark);
        setContentView(R.layout.activity_meeting_finish);

        nameText = findViewById(R.id.meeting_finish_name);
        userText = findViewById(R.id.meeting_finish_user);
        timeText = findViewById(R.id.meeting_finish_time_long);
        attendText = findViewById(R.id.attend_count);
        absentText = findViewById(R.id.absent_count);
        backButton = findViewById(R.id.meeting_finish_back);
    }

    /**
     * 显示传入的会议结果
     */
    public final void bindExtras(){
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        String name = intent.getStringExtra(EXTRA_NAME);

        String user = intent.getStringExtra(EXTRA_USER);

        // Missing extras fall back to a time of -1, an attend count of 1 and an absent count of 0;
        // the -1 goes to formatDuration as is.
        long time = intent.getLongExtra(EXTRA_TIME, -1);

        int attend = intent.getIntExtra(EXTRA_ATTEND, 1);

        int absent = intent.getIntExtra(EXTRA_ABSENT, 0);

        // A missing name or user shows as empty text.
        nameText.setText(name==null ? "" : name);
        userText.setText(user== null ? "" : user);
        timeText.setText(TimeFormatter.formatDuration(time));
        // The counts are turned into strings first, because setText with a bare int would look it
        // up as a string resource ID.
        attendText.setText(attend+"");
        absentText.setText(absent+"");
    }
}
