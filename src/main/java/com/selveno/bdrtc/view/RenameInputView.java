/*
 * Sets up the shared text-input dialog as a centred prompt for a meeting's new name, with its own
 * confirm label.
 */
package com.selveno.bdrtc.view;

import android.content.Context;

import com.selveno.bdrtc.R;
import com.selveno.bdviews.dialog.InputTextMsgDialog;

/**
 * Input box for a meeting's new name.
 */
public class RenameInputView extends InputTextMsgDialog {

    public RenameInputView(Context context) {
        super(context, R.style.asdk_dialog_center);
        setInputHint("请输入会议名称");
        setActionLabel("确定");
    }
}
