/*
 * Builds a centred vertical column in code: init, run from each constructor, adds a grey message
 * line and a framed retry label below it, and the label's click handler forwards to clickListener
 * when tapped. BusyConnectView calls super first and then replaces both texts through the public
 * fields, so init must create them before any subclass code runs.
 */
package com.selveno.bdviews.function;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Page shown in place of content that failed to load: a message and a retry button. The retry
 * button only tells the listener; the screen reloads and hides or removes this view itself.
 */
public class NetErrView extends LinearLayout {

    /** Told when the retry button is pressed. */
    public interface ClickListener {
        void onClick();
    }

    public TextView messageView;
    public TextView retryButton;
    public ClickListener clickListener;

    public NetErrView(Context context) {
        super(context);
        init(context);
    }

    public NetErrView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetErrView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A background given in XML attributes is kept; only a view with none gets white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Converts dp to pixels below; at a density of 3, the 20 dp side padding becomes 60 px and
        // the 6 dp top and bottom padding becomes 18 px.
        float density = getResources().getDisplayMetrics().density;

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFF999999);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText("网络连接失败");
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        retryButton = new TextView(context);
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        retryButton.setTextColor(0xFF666666);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setText("点击重试");
        int padH = Math.round(20 * density);
        int padV = Math.round(6 * density);
        retryButton.setPadding(padH, padV, padH, padV);
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(16 * density);
        // The frame's stroke is at least 1 px, so at density 0.75 Math.round's 1 is kept rather
        // than anything thinner; at density 2 it is 2 px.
        frame.setStroke(Math.max(1, Math.round(density)), 0xFFCCCCCC);
        retryButton.setBackground(frame);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = Math.round(16 * density);
        addView(retryButton, buttonParams);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setClickListener can be called before or
                // after the view is shown; with none set the press does nothing.
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    /** Sets the message shown above the retry button. */
    public void setText(String text) {
        messageView.setText(text);
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }
}
