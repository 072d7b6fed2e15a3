/*
 * Builds the dialog's whole layout in code in the constructor: a dark translucent rounded panel
 * holding a spinner, a title line and a message line, stacked and centred. The Builder only stores
 * title and message and passes them to that constructor, so each call to create or build makes a
 * new dialog. setMessage and setDialogTitle set text and visibility together, so a line disappears
 * when its text is null or empty and comes back when text is set again.
 */
package com.selveno.bdviews.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Small dialog in the middle of the screen with a spinner, an optional title and a message,
 * shown while a request runs. It cannot be cancelled by the user; the screen dismisses it.
 */
public class CenterLoadingDialog extends AppCompatDialog {

    public final TextView titleView;
    public final TextView messageView;

    public CenterLoadingDialog(Context context, String title, String message) {
        super(context);
        // Sizes below are dp multiplied by density; at density 2 the 20 dp padding becomes 40 px
        // and the 120 dp minimum width becomes 240 px.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = Math.round(20 * density);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth(Math.round(120 * density));
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xCC is about 80% opaque black, so content behind shows faintly through the
        // panel.
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        int size = Math.round(36 * density);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = Math.round(12 * density);
        content.addView(titleView, titleParams);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = Math.round(8 * density);
        content.addView(messageView, messageParams);

        setContentView(content);
        // The window's own background is replaced with transparent so only the rounded panel
        // shows, not the theme's window background around its corners.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside touches are both ignored, so only a dismiss from the screen
        // closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Called last, after both views exist, so an empty title or message is already hidden when
        // the dialog is first shown.
        setDialogTitle(title);
        setMessage(message);
    }

    /**
     * Shows the message under the spinner; an empty message hides the line.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the title under the spinner; an empty title hides the line.
     */
    public final void setDialogTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Collects the title and message, then makes the dialog with create or build.
     */
    public static class Builder {
        public final Context context;
        public String title;
        public String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Fields left unset stay null, which setDialogTitle and setMessage treat as empty and
         * hide.
         */
        public CenterLoadingDialog create() {
            return new CenterLoadingDialog(context, title, message);
        }

        /**
         * Same as create.
         */
        public CenterLoadingDialog build() {
            return create();
        }
    }
}
