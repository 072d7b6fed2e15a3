/*
 * Inflates the title layout into itself and passes clicks on its back and right buttons to one
 * Callback. All three constructors call init, so the child views exist before any setter runs. The
 * view itself is the click listener for both buttons, and onClick tells them apart.
 */
package com.selveno.bdpdf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdpdf.R;

/**
 * Title bar of the PDF screen: a back button, the title and a right-hand button that stays hidden
 * until showRightButton.
 */
public class CommonTitleView extends LinearLayout implements View.OnClickListener {

    public interface Callback {
        void onBackClick();

        void onRightClick();
    }

    public TextView titleText;
    public TextView rightButton;
    public Callback callback;

    public CommonTitleView(Context context) {
        super(context);
        init();
    }

    public CommonTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Final so that the constructors, which call it, never run a subclass override before the
     * subclass is built.
     */
    public final void init() {
        // With attachToRoot true, the layout's children go directly under this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_pdf_title, this, true);
        titleText = findViewById(R.id.title);
        rightButton = findViewById(R.id.right);
        findViewById(R.id.back).setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Without a callback, clicks are dropped; setCallback may come at any time.
        if (callback == null) {
            return;
        }
        // The back button is matched by id and the right button by reference, since only the right
        // one is kept in a field.
        if (v.getId() == R.id.back) {
            callback.onBackClick();
        } else if (v == rightButton) {
            callback.onRightClick();
        }
    }
}
