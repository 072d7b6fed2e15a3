/*
 * Holds one character of a code entered in MessageCodeInputView. The box watches its own text and
 * cuts anything beyond the first character, handing the rest to the ProgressListener through
 * onError. An emptied box reports onProgress, and every change ends with onComplete. The cursor is
 * kept at the end, so a newly typed character lands after the existing one.
 */
package com.selveno.bdviews.codeinput;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.callback.ProgressListener;

public class SingleCodeEditText extends AppCompatEditText implements TextWatcher {

    /**
     * Index in the parent row, 0 unless setPosition is called; sent with onError and onProgress.
     */
    public int position;
    public ProgressListener listener;

    public SingleCodeEditText(@NonNull Context context) {
        this(context, null);
    }

    public SingleCodeEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCodeEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerWatcher();
    }

    /**
     * 注册监听，防捡漏
     */
    public final void registerWatcher() {
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Example: "12" keeps "1" and passes "2" with this box's position. The inner setText runs this
     * method again with one character, so a paste reports onComplete twice. With no listener,
     * edits only trim the box.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (text.length() > 1) {
            //存在粘贴
            setText(text.substring(0, 1));//防捡漏
            if (listener != null) {
                listener.onError(position, text.substring(1));
            }
        } else {
            //单个输入的，直接光标定位
            requestFocus();
        }
        if (text.length() == 0) {
            if (listener != null) {
                listener.onProgress(position);
            }
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Pins the cursor to the end, so typing into a filled box gives old-then-new text. The old
        // character is then kept and the new one moves on.
        setSelection(getText().length());//选择光标位置移动到文字末尾。
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
