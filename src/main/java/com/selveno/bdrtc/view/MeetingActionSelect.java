/*
 * Shows a dialog with rename and delete actions for one meeting whose id, name and callback are
 * set through bind(). Both actions go through MeetingActionPresenter; on success it shows a toast
 * and forwards the result to ActionCallback, and on failure it shows the message as a toast.
 * Delete asks for confirmation first, and rename opens an input dialog created on first use and
 * prefilled with the bound name.
 */
package com.selveno.bdrtc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.toast.ToastUtil;

import meeting.client.MeetingActionPresenter;

import com.selveno.bdrtc.R;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;

public class MeetingActionSelect extends BaseDialog implements View.OnClickListener {

    public interface ActionCallback {
        void onRenamed(String meetingId, String name);

        void onDeleted(String id);
    }

    private TextView renameView;
    private TextView deleteView;

    private MeetingActionPresenter actionHelper;

    private RenameInputView renameDialog;

    private String meetingId;
    private String meetingName;
    private ActionCallback actionCallback;

    public MeetingActionSelect(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.view_meeting_action_select);
        renameView = this.findViewById(R.id.meeting_rename);
        deleteView = this.findViewById(R.id.meeting_delete);

        applyDefaultLayout(true, Gravity.CENTER);

        // Failures only toast, so the rename dialog stays open for another try.
        actionHelper = new MeetingActionPresenter(context, new MeetingActionPresenter.MeetingActionView() {

            @Override
            public void onMeetingRenamed(String id, String name) {
                ToastUtil.showToast("修改成功");
                // The rename dialog closes only after a successful rename.
                dismissRenameDialog();
                if (null != actionCallback) {
                    actionCallback.onRenamed(id, name);
                }
            }

            @Override
            public void onMeetingDeleted(String id) {
                // This dialog itself is not dismissed here; the callback receives the deleted id.
                ToastUtil.showToast("删除成功");
                if (null != actionCallback) {
                    actionCallback.onDeleted(id);
                }
            }

            @Override
            public void onActionFailed(int code, String msg) {
                ToastUtil.showToast(msg);
            }
        });

        renameView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    public void bind(String meetingId, String meetingName, ActionCallback actionCallback) {
        this.meetingId = meetingId;
        this.actionCallback = actionCallback;
        this.meetingName = meetingName;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until bind() has supplied a meeting id.
        if (null == meetingId) {
            return;
        }
        if (v == renameView) {
            showRenameDialog();
        } else if (v == deleteView) {
            new MyAlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("删除当前会议？")
                    .setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionHelper.deleteMeeting(meetingId);
                        }
                    }).create().show();
        }
    }


    private void showRenameDialog() {
        // The input dialog is built once and reused until dismissRenameDialog drops it; the sent
        // text goes to the meeting bound at send time.
        if (null == renameDialog) {
            renameDialog = new RenameInputView(getContext());
            renameDialog.setOnTextSendListener(new InputTextMsgDialog.TextSendListener() {
                @Override
                public void onTextSend(String text) {
                    actionHelper.renameMeeting(meetingId, text);
                }

                @Override
                public void onDismiss(String showText) {
                }
            });
        }
        // Refilled on every show, so a later bind() shows the new name.
        renameDialog.setInputText(meetingName);
        renameDialog.show();
    }

    private void dismissRenameDialog() {
        // Hides the dialog if showing, cancels it and drops the reference, so the next rename
        // builds a fresh one.
        Dialog dialog = renameDialog;
        if (null != dialog) {
            if (dialog.isShowing()) {
                renameDialog.dismiss();
            }
            renameDialog.cancel();
            renameDialog = null;
        }
    }
}
