/*
 * A custom title bar that inflates its own layout from every constructor. It sends taps on its
 * back and right buttons to a single TitleCallback. init points both buttons at this view's
 * onClick, which tells them apart by reference. setTitle writes straight into the inflated
 * TextView, so it depends on init having run.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdrtc.R;

/**
 * Title bar of the meeting screens: a back button, the title, and a right button that reports to
 * the callback.
 */
public class CommonTitleView extends RelativeLayout implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleView;
    public TextView rightButton;
    public TitleCallback callback;

    public CommonTitleView(Context context) {
        super(context);
        init(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly, so the
     * findViewById calls below find them. The view fields are null until this runs.
     */
    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_meeting_common_title, this);
        backButton = findViewById(R.id.common_title_back);
        titleView = findViewById(R.id.common_title_text);
        rightButton = findViewById(R.id.common_title_right);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCallback(TitleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Taps made before setCallback is called are dropped, not queued.
        if (callback == null) {
            return;
        }
        // The check compares identity, so only the two views wired in init can reach the callback.
        if (v == backButton) {
            callback.onBackClick();
        } else if (v == rightButton) {
            callback.onRightClick();
        }
    }

    public interface TitleCallback {
        void onBackClick();

        void onRightClick();
    }
}
