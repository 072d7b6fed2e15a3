/*
 * A title row whose text can come from the lvt_text XML attribute or from setText later. The
 * constructor reads the attribute into text before initView inflates the layout. initView applies
 * that text only when one was given.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdlive.R;

public class LiveViewTitle extends LinearLayout {

    public String text;
    public TextView titleView;

    public LiveViewTitle(Context context) {
        this(context,null);
    }

    public LiveViewTitle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LiveViewTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr,0);
    }

    public LiveViewTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LiveViewTitle, defStyleAttr, defStyleRes);
        text = array.getString(R.styleable.LiveViewTitle_lvt_text);
        // Recycled right after reading, since only the string is kept.
        array.recycle();
        initView(context);
    }

    public final void initView(Context context) {
        LiveViewTitle.inflate(context, R.layout.live_view_title, this);
        titleView = findViewById(R.id.live_view_title_text);
        if(text != null) {
            titleView.setText(text);
        }
    }

    public void setText(String text) {
        // Works only after construction, since titleView is set in initView.
        titleView.setText(text);
    }
}
