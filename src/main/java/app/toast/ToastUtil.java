/*
 * Shows a custom-layout toast near the bottom of the screen and then hides the soft keyboard of
 * the focused view. A toast appears only when the given context is an Activity.
 */
package app.toast;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import app.theme.DensityUtil;

import com.selveno.bdviews.R;

/**
 * Toast工具
 * 可以使用showToast()方法快速显示一个toast提示信息
 * 仅在Activity中显示
 */
public class ToastUtil {

    /**
     * showToast reads this field, so it must be set through setAppContext first. It must also be
     * an Activity for anything to show, since other contexts are skipped.
     */
    public static Context appContext;

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        if (view == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void showToast(String text) {
        showToastWithDuration(appContext, text, Toast.LENGTH_LONG);
    }

    public static void showToastWithDuration(Context context, String text, int duration) {

        if (context instanceof Activity) {
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.common_toast, null);
            TextView messageView = view.findViewById(R.id.message);
            messageView.setText(text);


            Toast toast = new Toast(context.getApplicationContext());
            // Places the toast 145 dp above the bottom edge, converted to pixels for this display.
            toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dpToPx(context, 145.0F));

            toast.setDuration(duration);
            toast.setView(view);
            toast.show();

            // findFocus can return null when nothing has focus, and hideKeyboard returns early in
            // that case.
            hideKeyboard(((Activity) context).getWindow().getDecorView().findFocus());
        }
    }

}
