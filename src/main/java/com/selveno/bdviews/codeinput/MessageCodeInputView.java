/*
 * Builds a row of one-character number boxes for entering a code, styled from XML attributes. The
 * constructor reads the attributes and then createEditTexts, so the styling fields are fixed
 * before any box exists. Each SingleCodeEditText knows its index and reports back to this view.
 * onError pushes overflow text into the next box, onProgress moves focus backwards when a box
 * empties, and onComplete forwards every change to the InputCompleteListener. getValue joins the
 * boxes in order to read the code.
 */
package com.selveno.bdviews.codeinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.selveno.bdviews.R;

import java.util.ArrayList;
import java.util.List;

import app.callback.InputCompleteListener;
import app.callback.ProgressListener;

/**
 * 验证码输入自定义View
 */

public class MessageCodeInputView extends LinearLayout implements ProgressListener {

    /**
     * Boxes in creation order, so index i is the box whose position is i; onProgress, onError and
     * getValue depend on that match.
     */
    public final List<EditText> editTexts = new ArrayList<>();

    public final int editCount;
    public final float textSize;
    public final int textColor;
    public final float dividerWidth;
    public final int backgroundRes;
    public final int cursorRes;
    public InputCompleteListener listener;

    public MessageCodeInputView(Context context) {
        this(context, null);
    }

    public MessageCodeInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCodeInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Defaults when an attribute is absent: 4 boxes, black text, size 24 and a 9-pixel margin,
     * with the drawable resources as fallbacks.
     */
    public MessageCodeInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MessageCodeInputView, defStyleAttr, 0);
        editCount = ta.getInt(R.styleable.MessageCodeInputView_mci_edit_count, 4);
        backgroundRes = ta.getResourceId(R.styleable.MessageCodeInputView_mci_edit_background, R.drawable.message_code_input_background_default);
        cursorRes = ta.getResourceId(R.styleable.MessageCodeInputView_mci_edit_cursor, R.drawable.message_code_input_cursor_default);
        textColor = ta.getColor(R.styleable.MessageCodeInputView_mci_edit_text_color, Color.BLACK);
        // Read as a plain integer and later passed to setTextSize(float), which treats it as
        // scaled pixels.
        textSize = ta.getInt(R.styleable.MessageCodeInputView_mci_edit_text_size, 24);
        dividerWidth = ta.getDimension(R.styleable.MessageCodeInputView_mci_edit_divider_width, 9f);
        ta.recycle();
        createEditTexts(context);
    }

    /**
     * Called by a box that has just become empty. It walks backwards from the box before it, skips
     * empty boxes, and focuses the first non-empty one, or box 0. Example: with boxes "1","2",""
     * and box 2 cleared, box 1 gets focus. Position 0 does nothing.
     */
    @Override
    public void onProgress(int position) {
        if (position > 0) {
            for (int i = position - 1; i >= 0; i--) {
                //向前查
                if (editTexts.get(i).getText().length() == 0 && i != 0) {
                    continue;
                }
                //定位到非空或第一个输入框
                editTexts.get(i).requestFocus();
                break;
            }
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            listener.onInputChanged();
        }
    }

    /**
     * Receives the text a box could not hold and writes it into the next box. That box's watcher
     * keeps one character and passes the rest on, so pasting "1234" into box 0 fills four boxes.
     * Text past the last box is dropped.
     */
    @Override
    public void onError(int position, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (position < editCount - 1) {
            editTexts.get(position + 1).setText(str);
        }
    }

    public final void createEditTexts(Context context) {
        for (int i = 0; i < editCount; i++) {
            SingleCodeEditText editText = new SingleCodeEditText(context);
            editText.setBackgroundResource(backgroundRes);
            // The cursor drawable setter exists only from API 29, so older devices keep the
            // default cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                editText.setTextCursorDrawable(cursorRes);
            }
            editText.setPosition(i);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setTextColor(textColor);
            editText.setTextSize(textSize);
            editText.setGravity(Gravity.CENTER_HORIZONTAL);
            editText.setListener(this);
            // Width 0 with weight 1 splits the row evenly. The margin is set on both sides, so the
            // gap between two boxes is twice dividerWidth, truncated to whole pixels.
            LayoutParams params = new LinearLayoutCompat.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            params.leftMargin = params.rightMargin = (int) dividerWidth;
            editText.setLayoutParams(params);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setCursorVisible(true);
            addView(editText);
            editTexts.add(editText);
        }
        // Guards an editCount of 0 or less, where there is no box to focus.
        if (editTexts.size() > 0) {
            editTexts.get(0).requestFocus();
        }
    }

    /**
     * Empty boxes add nothing, so a partly filled code comes back shorter than editCount.
     */
    public String getValue() {
        StringBuilder stringBuilder = new StringBuilder();
        for (EditText editText : editTexts) {
            stringBuilder.append(editText.getText().toString());
        }
        return stringBuilder.toString();
    }

    public void setListener(InputCompleteListener listener) {
        this.listener = listener;
    }
}
