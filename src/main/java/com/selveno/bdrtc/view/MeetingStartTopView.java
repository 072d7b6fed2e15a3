/*
 * Top bar of a running meeting that shows the title, the participant count and an elapsed-time
 * counter, and forwards back and end clicks to a LeaveListener. The counter lives in timeLong.
 * startTimer can seed it from a start timestamp, and on its first call it starts a single
 * background executor. Each tick adds one second and posts the formatted value to the main thread.
 * stopTimer shuts that executor down, and getTimeLong and getCount expose the current values.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdrtc.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import time.TimeFormatter;

/**
 * 会议中顶部信息
 */
public class MeetingStartTopView extends RelativeLayout implements View.OnClickListener {
    public ImageView backButton;
    public TextView nameView;
    public TextView timeLongView;
    public TextView personNumView;
    public TextView overButton;

    //计时器
    public ScheduledExecutorService timer;

    //退出监听
    public LeaveListener leaveListener;

    //计时
    public volatile int timeLong = 0;

    //当前人员数
    public int count = 0;

    public MeetingStartTopView(Context context) {
        super(context);
        init(context);
    }

    public MeetingStartTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingStartTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_meeting_start_top,this);

        backButton = findViewById(R.id.meeting_start_back);
        nameView = findViewById(R.id.meeting_start_name);
        timeLongView = findViewById(R.id.meeting_start_time_long);
        personNumView = findViewById(R.id.meeting_start_person_num);
        overButton = findViewById(R.id.meeting_start_over);

        backButton.setOnClickListener(this);
        overButton.setOnClickListener(this);
    }

    /**
     * 开启定时器，时分秒
     */
    public void startTimer(Long startTime){
        // A null start time keeps the current count, whether that is 0 or an earlier seed.
        if(startTime != null){
            synchronized (this) {
                // Elapsed milliseconds are divided by 1000 and truncated, e.g. a start 90,500 ms
                // ago gives 90, and ticking continues from there.
                timeLong = (int) ((System.currentTimeMillis() - startTime)/1000);
            }
        }

        // Only the first call creates the executor. Later calls just re-seed timeLong, and the
        // running task keeps counting from the new value.
        if(timer == null){
            timer = Executors.newSingleThreadScheduledExecutor();
            // The first tick comes after one second and then every second. The increment holds the
            // same monitor as the seeding above, so the two never interleave.
            timer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    synchronized (MeetingStartTopView.this) {
                        timeLong ++;
                    }
                    // Views may only be touched on the main thread, so the text update is posted
                    // there. It reads timeLong when it runs, which can be newer than the value
                    // this tick produced.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            timeLongView.setText(TimeFormatter.formatDuration(timeLong));
                        }
                    });
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * 停止
     */
    public void stopTimer(){
        if(timer != null){
            // shutdown stops further ticks, but an update already posted to the main thread can
            // still set the text once more.
            timer.shutdown();
        }
    }

    /**
     * 设置人员数
     */
    public void setPersonNum(int count){
        this.count = count;
        // The count is stored exactly as given, so getCount returns the last value passed here.
        personNumView.setText(count+"人在会议中");
    }

    /**
     * 获取人员数量
     */
    public int getCount() {
        return count;
    }

    /**
     * 获取时长
     */
    public int getTimeLong(){
        return timeLong;
    }

    @Override
    public void onClick(View v) {
        // Both buttons do nothing until setLeaveListener has been called.
        if(v.getId() == R.id.meeting_start_back){
            if(leaveListener != null){
                leaveListener.onBackClick();
            }
        }
        else if(v.getId() == R.id.meeting_start_over){
            if(leaveListener != null){
                leaveListener.onOverClick();
            }
        }
    }

    public void setLeaveListener(LeaveListener leaveListener) {
        this.leaveListener = leaveListener;
    }

    /**
     * 设置会议名称
     */
    public void setTitle(String name){
        nameView.setText(name);
    }

    /**
     * 退出监听
     */
    public interface LeaveListener{
        void onBackClick();
        void onOverClick();
    }
}
