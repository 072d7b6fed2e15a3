/*
 * A VideoView whose back action finishes the Activity it was created in; each constructor casts
 * the context to Activity, so any other context type fails at construction.
 */
package com.selveno.bdplayer.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FullVideoView extends VideoView {
    public final Activity activity;
    public FullVideoView(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
    }

    public FullVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
    }

    public FullVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
    }

    @Override
    public void onBack() {
        // Back closes the hosting Activity, not just this view.
        activity.finish();
    }

}
