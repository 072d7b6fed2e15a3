package com.selveno.bdviews.function;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Page shown in place of content when the server turns requests away because too many people
 * are visiting: a message and a retry button. Like NetErrView, the retry button only tells the
 * ClickListener; the screen reloads and hides or removes this view itself.
 */
public class BusyConnectView extends NetErrView {

    public BusyConnectView(Context context) {
        super(context);
        initBusy();
    }

    public BusyConnectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBusy();
    }

    public BusyConnectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBusy();
    }

    public final void initBusy() {
        messageView.setText("当前访问人数过多，请稍后重试");
        retryButton.setText("刷新重试");
    }
}
