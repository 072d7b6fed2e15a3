/*
 * A bottom dialog with two choices. It keeps the chosen type in layoutType and mirrors it in the
 * selected state of the two buttons. Callers use setLayoutType to show the current value, and
 * onClick uses it before reporting a choice.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdrtc.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * Chooses the grid layout of the meeting: type 1 shows four members per page, type 2 nine. The
 * current type is shown selected; choosing one closes the dialog and reports it.
 */
public class MeetingLayoutView extends BaseDialog implements View.OnClickListener {
    public LinearLayout fourButton;
    public LinearLayout nineButton;
    public int layoutType = 1;
    public LayoutChangeListener listener;

    public MeetingLayoutView(Context context) {
        super(context);
        setContentView(R.layout.view_meeting_layout);
        applyDefaultLayout(true, Gravity.BOTTOM);
        fourButton = findViewById(R.id.meeting_layout_four);
        nineButton = findViewById(R.id.meeting_layout_nine);
        fourButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        // Any value other than 2, such as 0 or 3, selects the four button, so exactly one button
        // is selected at a time.
        fourButton.setSelected(layoutType != 2);
        nineButton.setSelected(layoutType == 2);
    }

    public void setLayoutChangeListener(LayoutChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any view other than nineButton counts as type 1. The field is updated before dismiss, so
        // the listener receives the new value.
        setLayoutType(v == nineButton ? 2 : 1);
        dismiss();
        if (listener != null) {
            listener.onLayoutChanged(layoutType);
        }
    }

    public interface LayoutChangeListener {
        void onLayoutChanged(int layoutType);
    }
}
