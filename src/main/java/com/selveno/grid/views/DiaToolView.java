/*
 * Provides an in-call toolbar with camera, microphone and hang-up buttons, inflated from a layout
 * into this LinearLayout. Each toggle's selected state mirrors the value it last sent to the
 * shared RtcRoomManager instance: a click flips the state, passes the new value to the manager,
 * then stores it on the view. show and hide change the view's visibility and keep the visible flag
 * in step, so callers can read it through isToolVisible.
 */
package com.selveno.grid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dimen.DimenUtil;

import com.selveno.grid.R;

import app.rtc.RtcRoomManager;

public class DiaToolView extends LinearLayout implements View.OnClickListener{

    public TextView cameraSettingView;
    public TextView micSettingView;
    public TextView hangUpView;
    public RtcRoomManager controller;
    /**
     * Changes only through show and hide; calling setVisibility directly leaves this flag out of
     * step with the real visibility.
     */
    public boolean visible = true;

    public DiaToolView(Context context) {
        this(context,null);
    }

    public DiaToolView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DiaToolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The three shorter constructors all chain here, so initView runs once on every construction
     * path.
     */
    public DiaToolView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void hide(){
        setVisibility(GONE);
        visible = false;
    }

    public final void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_grid_dia_tool,this);

        cameraSettingView = findViewById(R.id.camera_setting);
        micSettingView = findViewById(R.id.mac_setting);
        hangUpView = findViewById(R.id.hang_up);

        // Both toggles start selected, which onClick treats as enabled, so the first click on
        // either turns it off.
        cameraSettingView.setSelected(true);
        micSettingView.setSelected(true);

        controller = RtcRoomManager.getInstance(context);
        cameraSettingView.setOnClickListener(this);
        micSettingView.setOnClickListener(this);
        hangUpView.setOnClickListener(this);

        DimenUtil.dp2px(context,165.0F);
    }

    public boolean isToolVisible(){
        return visible;
    }

    public void show(){
        setVisibility(VISIBLE);
        visible = true;
    }

    @Override
    public void onClick(View v) {
        if(v == cameraSettingView){
            // Example: while selected, a click computes false, calls setLocalVideoEnabled(false),
            // then clears the selection so the next click enables it again.
            boolean selected = !cameraSettingView.isSelected();
            controller.setLocalVideoEnabled(selected);
            cameraSettingView.setSelected(selected);
        }else if(v == micSettingView){
            boolean selected = !micSettingView.isSelected();
            controller.setMicEnabled(selected);
            micSettingView.setSelected(selected);
        }else if(v == hangUpView){
            controller.notifyDisconnected();
        }
    }
}
