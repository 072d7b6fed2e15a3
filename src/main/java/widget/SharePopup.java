/*
 * Builds the whole card in the constructor, so a caller only creates it and shows it. The views
 * sit in a vertical LinearLayout: a 36dp like icon, a message made from the name and the like
 * count, and a full-width 36dp button whose tap calls dismiss(). The popup is focusable and
 * outside-touchable, and it has a transparent background.
 */
package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import dimen.DimenUtil;

/**
 * A small card that tells how many likes a user has received: the like icon, "<name>共获得<n>个赞"
 * and a button that closes it. Tapping outside closes it too.
 */
public class SharePopup extends PopupWindow {

    /**
     * width and height go straight to PopupWindow, so they fix the size of the whole card; the
     * message gets whatever height is left between the icon and the button.
     */
    public SharePopup(Context context, int width, int height, long likeCount, String name) {
        super(width, height);
        // This single 16dp value pads all four sides of the card, and half of it (8dp) becomes the
        // message's top margin.
        int pad = DimenUtil.dpToPx(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundResource(R.drawable.dialog_bg);
        content.setPadding(pad, pad, pad, pad);

        BaseImageView icon = new BaseImageView(context);
        icon.setImageResource(R.mipmap.dianzan_selr);
        int iconSize = DimenUtil.dpToPx(context, 36);
        content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        FontTextView message = new FontTextView(context);
        message.setTextSize(15);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(ContextCompat.getColor(context, R.color.gray_3));
        message.setMaxLines(2);
        message.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // A null name gives text that starts at the count phrase. For example, name "A" with
        // likeCount 12 gives "A共获得12个赞".
        message.setText((name == null ? "" : name) + "共获得" + likeCount + "个赞");
        // Height 0 with weight 1 makes the message fill the space the fixed-height card has left.
        // This keeps the button at the bottom, and a long name is cut in the middle after two
        // lines.
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        messageParams.topMargin = pad / 2;
        content.addView(message, messageParams);

        FontTextView ok = new FontTextView(context);
        ok.setTextSize(15);
        ok.setTypeface(Typeface.DEFAULT_BOLD);
        ok.setGravity(Gravity.CENTER);
        ok.setTextColor(ContextCompat.getColor(context, R.color.white));
        ok.setBackgroundResource(R.drawable.btn_bg_theme);
        ok.setText("知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(context, 36)));

        setContentView(content);
        // Being focusable lets the popup take touches and the back key before the screen beneath
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        // a background is what lets a touch outside the card dismiss it
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
