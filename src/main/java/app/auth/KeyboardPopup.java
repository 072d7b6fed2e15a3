/*
 * Measures the soft keyboard's height using an invisible popup that is zero pixels wide and full
 * height, and resizes when the input method opens. Each global layout of the popup's view compares
 * the visible window bottom with the largest bottom seen so far, and passes the difference to the
 * listener. Call show() once the activity has a window. It posts to the decor view, which delays
 * showAtLocation until the view's message queue runs.
 */
package app.auth;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class KeyboardPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public int maxVisibleBottom;
    public View contentView;
    public Activity activity;
    public OnKeyboardHeightListener listener;

    public KeyboardPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        this.contentView = new View(activity);
        setContentView(contentView);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // ADJUST_RESIZE makes the popup's visible frame shrink when the keyboard appears, and that
        // change is what onGlobalLayout measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    public KeyboardPopup show() {
        if (!isShowing()) {
            final View decorView = activity.getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                }
            });
        }
        return this;
    }

    public KeyboardPopup setListener(OnKeyboardHeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int visibleBottom = rect.bottom;
        // maxVisibleBottom starts at 0 and only grows, so it tracks the keyboard-free bottom. For
        // example, bottoms of 1920 and then 1200 report 0 and then 720. If the first layout
        // already has the keyboard open, the reported height is 0 until a larger bottom is seen.
        if (visibleBottom > maxVisibleBottom) {
            maxVisibleBottom = visibleBottom;
        }
        int keyboardHeight = maxVisibleBottom - visibleBottom;
        if (listener != null) {
            listener.onKeyboardHeightChanged(keyboardHeight);
        }
    }

    public interface OnKeyboardHeightListener {
        void onKeyboardHeightChanged(int keyboardHeight);
    }
}
