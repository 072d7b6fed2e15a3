/*
 * Edits the user's nickname. The caller passes a type and a value; the value becomes the input
 * hint, and input is capped at maxLength characters with a live count. Saving rejects text with
 * special characters, writes the name onto the User from UserSession, then sends a fresh User
 * copying id, autograph, birthday, photo, sex and name to ProfileUpdater. A successful update
 * returns RESULT_OK and closes; an error shows a toast. type and value are kept in instance state
 * across recreation.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.ProfileUpdater;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;

import validator.PhoneValidator;

import callback.RequestCallback;

import session.UserSession;

public class UserInfoEditActivity extends NeedLoginActivity {

    public static int REQUEST_CODE = 0x9605;
    public EditText editText;

    public TextView submitButton;
    public TextView textCountView;
    public ImageView backButton;

    public int type = 0;
    public String value;
    public User user;

    /**
     * Both extras are read back in initViews, where type defaults to 0 when missing.
     */
    public static void start(BaseActivity caller, int type, String value, ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(caller, UserInfoEditActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("value",value);

        caller.startForResult(intent, callback);
    }

    @Override
    public void initViews() {
        Intent intent = this.getIntent();
        if (intent!=null) {
            this.type = intent.getIntExtra("type",0);
            this.value = intent.getStringExtra("value");
        }

        // Session user whose fields are copied into the update request; saveName writes the new
        // name onto it first.
        this.user = UserSession.getUser(this);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveName();

            }
        });

        this.editText.setHint(this.value);

        // maxLength is a field set to 10 at construction, so the filter and the counter both use
        // 10 here; the filter is built once, so changing the field later does not resize it.
        InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
        this.editText.setFilters(filters);
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over the limit, for example 4/10 after four characters,
                // and enables submit only for non-empty text.
                textCountView.setText(s.length() + "/" + maxLength);

                if (s.length()>0) {
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Initial counter before any typing; the length filter keeps the count from passing the
        // limit.
        textCountView.setText("0/"+maxLength);

        this.updatePresenter = new ProfileUpdater(this, this, new RequestCallback<User>() {
            @Override
            public void onError(int code, String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void success(User resultUser) {
                setResult(RESULT_OK);
                finish();

            }
        });

    }

    @Override
    public void initData() {
        setContentView(R.layout.acitvity_user_info_edit);

        // 状态栏设置为透明
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);


        editText = findViewById(R.id.edit_text);
        // 昵称内容字数
        textCountView = findViewById(R.id.text_count);
        // 提交
        submitButton = findViewById(R.id.sub_btn);
        // 返回
        backButton = findViewById(R.id.back_btn);
    }

    /**
     * Text containing a character flagged by PhoneValidator.containsSpecialChar is rejected with a
     * toast, and then nothing is changed or sent.
     */
    public final void saveName() {
        String text = this.editText.getText().toString();

        if(PhoneValidator.containsSpecialChar(text)) {
            ToastUtil.showToast("请不要使用特殊字符");
            return;
        }

        // 昵称
        this.user.setName(text);

        this.updateUser();
    }

    // 最大字数限制
    public int maxLength = 10;

    // 更新用户信息

    public ProfileUpdater updatePresenter;

    /**
     * Builds a new User instead of sending the session object, so the request carries only id,
     * autograph, birthday, photo, sex and the edited name.
     */
    public final void updateUser() {
        User user = new User();
        user.setId(this.user.getId());
        // 签名
        user.setAutograph(this.user.getAutograph());
        // 生日
        user.setBirthday(this.user.getBirthday());
        // 头像
        user.setPhoto(this.user.getPhoto());
        user.setSex(this.user.getSex());

        // 昵称
        user.setName(this.user.getName());
        // 出生日期
        user.setBirthday(this.user.getBirthday());

        // 修改昵称
        this.updatePresenter.updateProfile(user);
    }


    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match onSaveInstanceState; the 0 default mirrors the one in initViews.
        this.type = savedInstanceState.getInt("type",0);
        this.value = savedInstanceState.getString("value");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("type",this.type);
        outState.putString("value",this.value);
    }

    /**
     * Empty override; nothing runs here.
     */
    @Override
    public void onLoginChecked() {

    }

}
