package com.selveno.bdviews.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Cover picture of article rows. The rows size it through its layout params, and the image
 * loader rounds the picture's corners when it loads it (the radius is passed with the load), so
 * the view draws the image as it is, with BaseImageView's theme filter.
 */
public class NiceImageView extends BaseImageView {

    public NiceImageView(@NonNull Context context) {
        super(context);
    }

    public NiceImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
