package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * BigImageTab whose large image stands up out of the bar, like a raised centre button. The tab's
 * content is lifted UP_DP above its place, and the bar stops clipping its children, so the lifted
 * part shows above the top of the bar (taps there do not reach the tab, which keeps its own
 * bounds).
 */
public class BigImageTabUp extends BigImageTab {

    /**
     * How far the content rises, in dp.
     */
    public static final int UP_DP = 16;

    public BigImageTabUp(Context context) {
        super(context);
    }

    public BigImageTabUp(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageTabUp(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        standUp(UP_DP);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        unclipBar();
    }
}
