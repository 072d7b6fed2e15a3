/*
 * A title bar that inflates view_conference_title into itself and wires its back and right buttons
 * to one click handler, which forwards the click to a TitleCallback. Every constructor runs
 * initView, so titleText is set before setTitle can be called. While no callback is set, clicks do
 * nothing.
 */
package com.selveno.bdconference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selveno.bdconference.R;

/**
 * Title bar of the conference screens: a back button, the title and a right-hand button.
 */
public class CommonTitleView extends LinearLayout implements View.OnClickListener {

    public TextView titleText;
    public TitleCallback callback;

    public interface TitleCallback {
        void onBackClick();

        void onRightClick();
    }

    public CommonTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Final because the constructors call it. An override would run before the subclass's own
     * fields are initialised.
     */
    public final void initView() {
        // Passing attachToRoot true makes the inflated views children of this LinearLayout, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_conference_title, this, true);
        titleText = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCallback(TitleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        // Views other than back and right fall through and are ignored.
        if (v.getId() == R.id.back) {
            callback.onBackClick();
        } else if (v.getId() == R.id.right) {
            callback.onRightClick();
        }
    }
}
