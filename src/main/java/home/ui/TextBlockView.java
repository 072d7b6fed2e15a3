/*
 * Builds one full-width, bold, padded text view that shows the given text; each call to createView
 * returns a new view.
 */
package home.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.selveno.bdelements.R;
import com.selveno.bdviews.text.FontTextView;

import dimen.DimenUtil;

/**
 * A title block: one line of bold text that heads the elements below it.
 */
public class TextBlockView {

    public final Activity activity;
    public final String text;

    public TextBlockView(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public View createView() {
        FontTextView title = new FontTextView(activity);
        // These LinearLayout params are set on the view itself, so a LinearLayout parent keeps it
        // at full width even when the view is added without params.
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padH = DimenUtil.dpToPx(activity, 12);
        // The padding is 12 dp on the sides and 10 dp above and below.
        int padV = DimenUtil.dpToPx(activity, 10);
        title.setPadding(padH, padV, padH, padV);
        title.setTextSize(17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(ContextCompat.getColor(activity, R.color.gray_3));
        title.setText(text);
        return title;
    }
}
