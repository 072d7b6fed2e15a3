/*
 * Bottom dialog that creates or edits a preview, made of a title and a start date-time. The
 * constructor binds the views, fills them from the item when there is one, and builds the
 * presenter. On success the presenter reports the submitted title and time to saveListener and
 * closes the dialog. Tapping the title opens a text-input dialog whose result updates the title
 * and the submit state. Submitting validates the title, then updates the existing item or creates
 * a preview under channelId.
 */
package com.selveno.bdregion.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.pickerviw.DateTimePickerView;

import java.util.Calendar;

import region.presenter.PreviewPresenter;

import app.toast.ToastUtil;

import util.DateFormatter;

/**
 * 预览编辑view
 */

public class PreviewEditBottomWindow extends AppCompatDialog implements View.OnClickListener {
    public TextView titleView;
    public TextView submitButton;
    public DateTimePickerView datePicker;
    public String channelId;
    public PreLiveItem item;
    public Context context;
    public InputTextMsgDialog textDialog;
    /**
     * startTime and inputText are set only on submit and read in onSuccess, so the save listener
     * receives the values of the latest submit.
     */
    public Long startTime;
    public String inputText;
    public PreviewSaveListener saveListener;
    public PreviewPresenter editor;

    public PreviewEditBottomWindow(Context context, String channelId, PreLiveItem item) {
        super(context);
        setContentView(R.layout.view_preview_edit_bottom);
        this.channelId = channelId;
        this.item = item;
        this.context = context;
        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.sub_btn);
        datePicker = findViewById(R.id.date_picker);
        datePicker.setStartDate(Calendar.getInstance());
        if (item != null) {
            // The item's start time is unboxed here, so it must be non-null.
            datePicker.setSelectedDate(new DateFormatter(item.getStartTime().longValue()).toCalendar());
            titleView.setText(item.getTitle());
        }
        // The second argument is passed as null.
        editor = new PreviewPresenter(context, null, new PreviewPresenter.PreviewListener() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast("设置成功");
                if (saveListener != null) {
                    saveListener.onSave(inputText, startTime);
                }
                dismiss();
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.showToast(msg);
            }
        });
        // Submit state is not recomputed in the constructor, so it starts as the layout defines it
        // until the title or date changes.
        submitButton.setOnClickListener(this);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleEditor(titleView);
            }
        });
        datePicker.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
            @Override
            public void onSelectedDateChanged(Calendar date) {
                refreshSubmitState();
            }
        });
        initWindow();
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(com.selveno.bdbase.R.style.bottom_spread_anim_style);
        }
    }

    @Override
    public void onClick(View v) {
        // The title must be 5 to 26 characters long, counted as String.length(); for example, 4
        // characters is rejected and 26 is accepted.
        String content = titleView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请填写内容");
            return;
        }
        if (content.length() < 5) {
            ToastUtil.showToast("内容不能少于5个字");
            return;
        }
        if (content.length() > 26) {
            ToastUtil.showToast("内容不能多于26个字");
            return;
        }
        Calendar calendar = datePicker.getSelectedDate();
        startTime = calendar.getTimeInMillis();
        inputText = content;
        // The selected time is sent as a "yyyy-MM-dd HH:mm:ss" string, and the presence of an item
        // decides between update and create.
        if (item != null) {
            editor.updatePreviewWithNotice(item.getId(), content, new DateFormatter(calendar.getTime()).format("yyyy-MM-dd HH:mm:ss"));
        } else {
            editor.createPreviewWithNotice(channelId, content, new DateFormatter(calendar.getTime()).format("yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * A new preview is enabled whenever the title is non-empty. An edit also needs the title or
     * the time to differ from the item, so an unchanged title at the same millisecond leaves the
     * button disabled.
     */
    public final void refreshSubmitState() {
        String content = titleView.getText().toString();
        if (item == null) {
            submitButton.setEnabled(!TextUtils.isEmpty(content));
        } else {
            submitButton.setEnabled(
                    !(TextUtils.isEmpty(content) || (content.equals(item.getTitle()) &&
                            datePicker.getSelectedDate().getTimeInMillis() == item.getStartTime().longValue()))
            );
        }

    }

    /**
     * Closes the input dialog and drops the reference, so the next showTitleEditor builds a fresh
     * one.
     */
    public final void dismissTextDialog() {
        if (textDialog != null) {
            if (textDialog.isShowing()) {
                textDialog.dismiss();
            }
            textDialog.cancel();
            textDialog = null;
        }
    }

    public final void showTitleEditor(View titleView) {
        // Dropping the old dialog first means the new one is seeded with the current title text.
        dismissTextDialog();
        if (textDialog == null) {
            textDialog = new InputTextMsgDialog(context, com.selveno.bdbase.R.style.asdk_dialog_center);
            textDialog.setInputHint("直播点什么...");
            textDialog.setActionLabel("确定");
            textDialog.setInputText(this.titleView.getText().toString());
            // 26 matches the upper limit enforced in onClick.
            textDialog.setMaxCount(26);
            textDialog.setOnTextSendListener(new InputTextMsgDialog.TextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    PreviewEditBottomWindow.this.titleView.setText(msg);
                    refreshSubmitState();
                }

                @Override
                public void onDismiss(String title) {

                }
            });
        }
        showTextDialog();
    }

    /**
     * Refills the views for a different item, or clears them when the item is null; submit state
     * is not recomputed here.
     */
    public void setItem(PreLiveItem item) {
        this.item = item;
        datePicker.setStartDate(Calendar.getInstance());
        if (item != null) {
            datePicker.setSelectedDate(new DateFormatter(item.getStartTime().longValue()).toCalendar());
            titleView.setText(item.getTitle());
        } else {
            titleView.setText("");
            datePicker.setSelectedDate(new DateFormatter().toCalendar());
        }
    }

    /**
     * Anchors the dialog to the bottom at full width and content height, with a rounded
     * background.
     */
    public final void initWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
        setCancelable(true);
        getWindow().setBackgroundDrawableResource(com.selveno.bdbase.R.drawable.bottom_select_bg_r12);
    }

    public void setSaveListener(PreviewSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public final void showTextDialog() {
        textDialog.show();
    }


    /**
     * Receives the title and the start time in milliseconds from the submit that succeeded.
     */
    public interface PreviewSaveListener {
        void onSave(String title, Long time);
    }
}
