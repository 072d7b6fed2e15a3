/*
 * Sizes and animates a dialog window from a single gravity value. applyLayout sets cancelability,
 * window gravity, background, an animation and a size chosen by gravity. Optional width and height
 * then override that size, and the result is written back to the window. applyDefaultLayout is the
 * same call without overrides.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.selveno.bdviews.R;

public class BaseDialog extends AppCompatDialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public void applyDefaultLayout(boolean cancelable, int gravity) {
        applyLayout(cancelable, gravity, null, null);
    }

    /**
     * Width and height are raw window layout values: pixels, MATCH_PARENT or WRAP_CONTENT. If
     * getWindow returns null, only cancelability is applied. Example: applyLayout(true,
     * Gravity.BOTTOM, null, 600) gives a full-width window 600 pixels tall with the bottom
     * animation.
     */
    public void applyLayout(boolean cancelable, int gravity, Integer width, Integer height) {
        Window window;

        setCancelable(cancelable);

        window = getWindow();
        if (window != null) {
            window.setGravity(gravity);

            window.setBackgroundDrawableResource(R.drawable.trans_full_bg);
            WindowManager.LayoutParams params = window.getAttributes();

            // The switch matches the exact value, so combined gravities such as
            // BOTTOM | CENTER_HORIZONTAL, and LEFT/RIGHT (which differ from START/END), fall to
            // default.
            switch (gravity) {
                case Gravity.TOP:
                    window.setWindowAnimations(R.style.top_spread_anim_style);
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    break;
                case Gravity.BOTTOM:
                    window.setWindowAnimations(R.style.bottom_spread_anim_style);
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    break;
                case Gravity.START:
                    window.setWindowAnimations(R.style.left_spread_anim_style);
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    break;
                case Gravity.END:
                    window.setWindowAnimations(R.style.right_spread_anim_style);
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    break;
                // FILL covers the whole screen but reuses the bottom animation.
                case Gravity.FILL:
                    window.setWindowAnimations(R.style.bottom_spread_anim_style);
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    break;
                // Gravity.CENTER, which MyAlertDialog passes, lands here and gives a window sized
                // to its content.
                default:
                    window.setWindowAnimations(R.style.dialogStyle);
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    break;
            }

            // Each override replaces only its own dimension from the switch.
            if (width != null) {
                params.width = width;
            }

            if (height != null) {
                params.height = height;
            }

            // The attributes object is edited in place, and the changes reach the window only once
            // it is set back here.
            window.setAttributes(params);
        }
    }
}
