/*
 * Edits the signature. The current value arrives as the "value" extra and is shown only as a hint,
 * the field is capped at maxLength characters with a live counter, and submit sends the session
 * user with the new signature through ProfileUpdater. On success the screen returns RESULT_OK and
 * closes; initData must have looked up the views before initViews wires them.
 */
package com.selveno.bdprofile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import callback.RequestCallback;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.image.BaseImageView;

import app.user.ProfileUpdater;

import session.UserSession;

import app.theme3.StatusBarUtil;

import app.toast.ToastUtil;

import validator.PhoneValidator;

public class UserSignEditActivity extends NeedLoginActivity {

    public EditText editText;
    public BaseImageView backButton;
    public TextView subButton;
    public ProfileUpdater userRequest;
    public TextView textCountView;
    public User user;
    /**
     * The signature passed in at start, kept across recreation under the same "value" key;
     * submitSignature reads the edit box, not this field.
     */
    public String signature;
    /**
     * Used both for the length filter and the counter text, so 37 characters show as 37/100.
     */
    public int maxLength = 100;

    /**
     * Uses the request code of UserInfoEditActivity, so a caller sees results from both screens
     * under one code.
     */
    public static void start(Activity activity, String value) {
        Intent intent = new Intent(activity, UserSignEditActivity.class);
        intent.putExtra("value", value);
        activity.startActivityForResult(intent, UserInfoEditActivity.REQUEST_CODE);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            signature = intent.getStringExtra("value");
        }
        user = UserSession.getUser(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignature();
            }
        });

        // An empty or missing value leaves the layout's own hint.
        if (signature != null && !"".equals(signature)) {
            editText.setHint(signature);
        }

        // 设置输入字数限制
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
        // 添加输入文本改变监听，用于更新字数显示
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textCountView.setText(s.length() + "/" +maxLength);
                // Submit is enabled only while the box has text. This runs only on changes, so its
                // state before the first keystroke comes from the layout.
                if (s.length() == 0) {
                    subButton.setEnabled(false);
                } else {
                    subButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        userRequest = new ProfileUpdater(this, this, new RequestCallback<User>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void success(User res) {
                // The caller gets RESULT_OK with no data; the new text is not returned.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.acitvity_user_sign_edit);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        editText = findViewById(R.id.edit_text);
        subButton = findViewById(R.id.sub_btn);
        textCountView = findViewById(R.id.text_count);
        backButton = findViewById(R.id.back_btn);
    }

    @Override public void onLoginChecked() {

    }

    /**
     * Text with a special character, as judged by PhoneValidator, is refused with a toast and
     * nothing is sent. Otherwise the session user object itself is changed and sent whole, so its
     * signature stays changed here even if the request fails.
     */
    public final void submitSignature() {
        String signature = editText.getText().toString();
        if (PhoneValidator.containsSpecialChar(signature)) {
            ToastUtil.showToast("请不要使用特殊字符");
            return;
        }
        user.setAutograph(signature);
        userRequest.updateProfile(user);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        signature = savedInstanceState.getString("value");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("value", signature);
    }
}
