package com.selveno.bdcircle.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "more replies" line under a comment's replies; a tap loads the next page of replies.
 */
public class MoreReplyView extends AppCompatTextView {

    public MoreReplyView(Context context) {
        super(context);
    }

    public MoreReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
