/*
 * Shows a centered alert with title, message and up to two buttons, built in code through its
 * Builder. The Builder creates the dialog at once. Title, message and button-line visibility go
 * straight to it, while button texts, listeners, cancelability and full-screen stay in fields
 * until create. create lays the window out through BaseDialog with Gravity.CENTER and then wires
 * the buttons. A button with empty text or a null listener is hidden together with the center
 * divider.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdviews.R;

public class MyAlertDialog extends BaseDialog {

    public RelativeLayout buttonLine;
    public TextView titleView;
    public TextView cancelView;
    public TextView confirmView;
    public TextView messageView;
    public View centerLine;

    public MyAlertDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * Both branches request full screen and hidden navigation; only API 19 and later add the
     * sticky immersive flag.
     */
    public final void setFullScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = getWindow().getDecorView();
            //黏性沉浸式
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void setButtonLineHidden(boolean hidden) {
        buttonLine.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public final void initViews() {
        setContentView(R.layout.dialog_layout);

        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        confirmView = findViewById(R.id.confirm);
        cancelView = findViewById(R.id.cancel);
        buttonLine = findViewById(R.id.button_line);
        centerLine = findViewById(R.id.center_line);
    }

    /**
     * Example: with only a confirm button set, create hides the cancel view and the divider,
     * leaving the single confirm view.
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            cancelView.setVisibility(View.GONE);
            centerLine.setVisibility(View.GONE);
            return;
        }
        cancelView.setText(text);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so a click always closes the dialog.
                listener.onClick(v);
                dismiss();
            }
        });
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            confirmView.setVisibility(View.GONE);
            centerLine.setVisibility(View.GONE);
            return;
        }
        confirmView.setText(text);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public static class Builder {
        public MyAlertDialog dialog;
        /**
         * The Builder has no setter for this; full screen is turned on only by assigning the
         * field.
         */
        public boolean fullScreen = false;
        /**
         * Defaults to false, so back and outside touches do not close the dialog unless
         * setCancelable(true) is called.
         */
        public boolean cancelable = false;
        public String confirmText;
        public String cancelText;
        public View.OnClickListener confirmListener;
        public View.OnClickListener cancelListener;

        public Builder(Context context) {
            dialog = new MyAlertDialog(context);
        }

        /**
         * Returns the same dialog instance the Builder has held since construction; showing it is
         * left to the caller.
         */
        public MyAlertDialog create() {
            dialog.applyDefaultLayout(cancelable, Gravity.CENTER);
            dialog.setConfirmButton(confirmText, confirmListener);
            dialog.setCancelButton(cancelText, cancelListener);
            if (fullScreen) {
                dialog.setFullScreen();
            }
            return dialog;
        }

        public Builder setCancelButton(@NonNull String cancelText, View.OnClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setConfirmButton(@NonNull String confirmText, View.OnClickListener confirmListener) {
            this.confirmText = confirmText;
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setButtonLineHidden(boolean hidden) {
            // Applied to the dialog immediately rather than stored for create.
            dialog.setButtonLineHidden(hidden);
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            dialog.setTitleText(title);
            return this;
        }
    }
}
