package com.selveno.grid.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The camera-off placeholder in the size of the call's main (big) view.
 */
public class NoCameraBigView extends NoCameraView {

    public NoCameraBigView(Context context) {
        this(context, null);
    }

    public NoCameraBigView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoCameraBigView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 96, 16);
        // The big view shows the member who is in the call.
        setSelected(true);
    }
}
