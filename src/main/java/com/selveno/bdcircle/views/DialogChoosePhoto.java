/*
 * A bottom-anchored dialog with buttons to take a photo, pick from the album, write long text or
 * cancel. Each action is left to a subclass through four abstract hooks. onCreate inflates the
 * layout, finds the four buttons, sets their visibility and sends all of their clicks to onClick.
 * onClick calls the matching hook and then cancels the dialog. The long-text button is hidden when
 * hideLongWord is set, and both photo buttons show only while AppConfig reports a logged-in user.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.selveno.bdcircle.R;
import com.selveno.bdviews.dialog.BaseDialog;

import config.AppConfig;

public abstract class DialogChoosePhoto extends BaseDialog implements View.OnClickListener {
    public View pickByTakeButton;
    public View pickBySelectButton;
    public View writeLongWordButton;
    public View cancelButton;


    /**
     * Read only in updateButtonVisibility. It takes effect if set before onCreate, as the second
     * constructor does, or if updateButtonVisibility is called again afterwards.
     */
    public boolean hideLongWord = false;

    public DialogChoosePhoto(@NonNull Context context) {
        super(context);
    }

    public DialogChoosePhoto(@NonNull Context context, boolean hideLongWord) {
        super(context);
        this.hideLongWord = hideLongWord;
    }


    @Override
    public void onClick(View view) {
        // Each branch runs its hook before cancel(), so the subclass acts while the dialog is
        // still up. A click from a view with any other id does nothing.
        int id = view.getId();
        if (id == R.id.btnPickBySelect) {
            onPickBySelect();
            this.cancel();
        } else if (id == R.id.btnPickByTake) {
            onPickByTake();
            this.cancel();
        } else if (id == R.id.btnWriteLongWord) {
            onWriteLongWord();
            this.cancel();
        } else if (id == R.id.btnCancel) {
            onCancelSelected();
            this.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asdk_takephoto_dialog);

        pickByTakeButton = findViewById(R.id.btnPickByTake);
        pickBySelectButton = findViewById(R.id.btnPickBySelect);
        writeLongWordButton = findViewById(R.id.btnWriteLongWord);
        cancelButton = findViewById(R.id.btnCancel);

        // 更新按钮可见性
        updateButtonVisibility();

        pickBySelectButton.setOnClickListener(this);
        pickByTakeButton.setOnClickListener(this);
        writeLongWordButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Placed after the views and listeners are set up; the dialog is positioned with
        // Gravity.BOTTOM.
        applyDefaultLayout(true, Gravity.BOTTOM);
    }

    // 根据配置更新按钮可见性
    public void updateButtonVisibility() {
        // 如果不隐藏长文, 则显示长文按钮
        if (hideLongWord) {
            writeLongWordButton.setVisibility(View.GONE);
        } else {
            writeLongWordButton.setVisibility(View.VISIBLE);
        }

        // 根据配置更新拍照和选择照片按钮可见性
        int buttonsVisibility = AppConfig.getInstance(getContext()).isLoggedIn() ? View.VISIBLE : View.GONE;
        // Login state is read each time this runs, so calling it again after a login change
        // updates the photo buttons. The buttons must first be found in onCreate.
        pickByTakeButton.setVisibility(buttonsVisibility);
        pickBySelectButton.setVisibility(buttonsVisibility);
    }


    //选择拍照
    public abstract void onPickByTake();


    //选择相册
    public abstract void onPickBySelect();


    //写长文
    public abstract void onWriteLongWord();

    // 取消选择照片
    public abstract void onCancelSelected();
}
