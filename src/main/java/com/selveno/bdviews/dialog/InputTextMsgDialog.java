/*
 * Shows a bottom dialog holding a text field that opens with the keyboard visible, for typing and
 * sending a short message. Typing updates the confirm button color and a count label. The keyboard
 * Done action and the confirm button both go through sendText, which checks length and emptiness,
 * passes the trimmed text to TextSendListener.onTextSend, clears the field and dismisses. The
 * dialog also closes on taps, the back key, or when a layout pass finds the keyboard gone. Every
 * dismiss reports the field's current text through onDismiss.
 */
package com.selveno.bdviews.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.selveno.bdviews.R;

import app.toast.ToastUtil;

public class InputTextMsgDialog extends AppCompatDialog {

    public EditText inputEdit;
    public TextView confirmButton;
    public TextView countText;
    public RelativeLayout outsideView;
    public TextSendListener listener;
    public Context context;
    public InputMethodManager inputMethodManager;
    /**
     * Last measured keyboard height in pixels; positive means the keyboard was showing at the
     * previous layout pass.
     */
    public int keyboardHeight = 0;
    /**
     * Character limit; 0 or less turns off both the counter and the length check.
     */
    public int maxLength = 100;

    public InputTextMsgDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Assigned before initViews, which fetches the input method service from this context.
        this.context = context;
        getWindow().setWindowAnimations(R.style.commentReplyAnimStyle);
        initViews();
        configureWindow();
    }

    /**
     * 设置最大字数
     * @param maxLength
     */
    @SuppressLint("SetTextI18n")
    public void setMaxCount(int maxLength) {
        // The counter starts at "0/N" whatever the field holds; afterTextChanged keeps it current
        // from then on.
        this.maxLength = maxLength;
        if (maxLength <= 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(0 + "/" + maxLength);
        }
    }

    public void setInputText(String text) {
        inputEdit.setText(text);
        inputEdit.setSelection(inputEdit.getText().length());
    }

    /**
     * 关闭dialog
     */
    @Override
    public void dismiss() {
        // Resetting keyboardHeight stops a later layout pass from treating the keyboard hiding as
        // a reason to dismiss again. After sendText the field is already cleared, so onDismiss
        // receives "".
        super.dismiss();
        keyboardHeight = 0;
        if (listener != null) {
            listener.onDismiss(inputEdit.getText().toString());
        }
    }

    /**
     * 设置接口回调监听，接收数据
     *
     * @param listener
     */
    public void setOnTextSendListener(TextSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        setContentView(R.layout.common_dialog_input_text_msg);
        inputEdit = findViewById(R.id.et_input_message);
        countText = findViewById(R.id.tv_test);
        LinearLayout inputView = findViewById(R.id.rl_inputdlg_view);
        inputEdit.requestFocus();

        //提示改变监听
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches the confirm text between an active color and an idle color, depending
                // on whether the field holds any text.
                if (s.length() > 0) {
                    confirmButton.setTextColor(Color.parseColor("#FF9348"));
                } else {
                    confirmButton.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts untrimmed characters, while sendText checks the trimmed length.
                countText.setText(s.length() + "/" + maxLength);
            }
        });

        //软键盘启动后，点击完成触发的方法
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes Done so the keyboard does not also run its default
                // action; other actions pass through.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        confirmButton = findViewById(R.id.btConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });

        //键盘监听
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });


        //外部点击事件，点击外部使dialog消失；
        outsideView = findViewById(R.id.rl_outside_view);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.rl_inputdlg_view) {
                    dismiss();
                }
            }
        });

        inputView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //判断窗口可见区域大小
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //如果屏幕高度和Window可见区域高度差值则认为软键盘显示了，差值为键盘高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // Example: root height 2340 and visible bottom 1500 give 840, meaning the keyboard
                // is up. A later pass with bottom 2340 gives 0, and since 840 was stored the
                // dialog dismisses.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference <= 0 && keyboardHeight > 0) {//软键盘消失的时候关闭dialog
                    dismiss();
                }
                // Stored on every pass so the next pass can compare against it.
                keyboardHeight = heightDifference;
            }
        });


        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                dismiss();
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //监听返回键消失
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 发送回复
     */
    public final void sendText() {
        // Example: with maxLength 100, a 120-character text shows a toast and returns with the
        // text kept. "  hi " is sent as "hi".
        String str = inputEdit.getText().toString().trim();
        if (maxLength > 0 && str.length() > maxLength) {
            Toast.makeText(context, "超过最大字数限制" + maxLength, Toast.LENGTH_LONG).show();
            return;
        }
        if (!TextUtils.isEmpty(str)) {
            // Requires a listener set through setOnTextSendListener.
            listener.onTextSend(str);
            //弹出软键盘，使dialog消失能隐藏键盘
            inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            inputEdit.setText("");
            dismiss();
        } else {
            ToastUtil.showToast("请输入文字");
        }
        // Runs on the empty branch too, so whitespace-only input is cleared after the toast.
        inputEdit.setText(null);
    }

    /**
     * The button and the keyboard's Done key show the same label.
     */
    public void setActionLabel(String label) {
        confirmButton.setText(label);
        inputEdit.setImeActionLabel(label, EditorInfo.IME_ACTION_DONE);
    }

    public void setInputHint(String hint) {
        inputEdit.setHint(hint);
    }

    public void setInputTypeValue(int inputType) {
        inputEdit.setInputType(inputType);
    }

    public void setDigits(String numeric) {
        // Accepts only the characters in the given string. A later setInputTypeValue installs a
        // new key listener and drops this restriction.
        inputEdit.setKeyListener(DigitsKeyListener.getInstance(numeric));
    }

    /**
     * 配置Window
     */
    public final void configureWindow() {
        // Bottom, full width, content height and cancelable. The soft input mode asks for the
        // keyboard to be visible when the window gains focus.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCancelable(true);
        //设置键盘弹出软件显示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * onTextSend gets trimmed, non-empty text within the limit; onDismiss gets the field text at
     * the moment of dismissal.
     */
    public interface TextSendListener {
        /**
         * 回复回调
         *
         * @param inputText
         */
        void onTextSend(String inputText);

        /**
         * dialog消失的回调
         *
         * @param inputText
         */
        void onDismiss(String inputText);
    }

}
