/*
 * Password reset screen: it reads smsToken, phone and code from the launching intent and checks a
 * new password that is entered twice. It then passes the password and those three values to
 * RegisterTask.resetPassword. On success it shows a toast and closes without setting a result;
 * errors only show a toast. The three carried values are written to and read back from instance
 * state, so they survive recreation.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.RegisterTask;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;

import validator.PhoneValidator;

import callback.CertCallback;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public Button submitButton;
    public EditText passwordInput;
    public EditText confirmInput;
    public ImageView backButton;

    public String smsToken;
    public String phone;
    public String code;

    @Override
    public void initViews() {
        // Any missing extra comes back as null and is then sent as null with the reset.
        Intent intent = this.getIntent();
        if(intent!=null) {
            this.smsToken = intent.getStringExtra("smsToken");
            this.phone = intent.getStringExtra("phone");
            this.code = intent.getStringExtra("code");
        }

        // Uses the views found in initData, which must have run first for the listeners below to
        // attach.
        this.resetPresenter  = new RegisterTask(this, this, new CertCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast("修改成功");
                finish();
            }

            @Override
            public void onError(int code, String error) {
                ToastUtil.showToast(error);

            }

            @Override
            public void onFinish() {

            }
        });



        this.submitButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_reset_password);

        // 状态栏设置为透明
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        this.passwordInput = findViewById(R.id.pwd);
        this.confirmInput = findViewById(R.id.pwd2);
        this.submitButton = findViewById(R.id.sub_btn);
        this.backButton = findViewById(R.id.back_btn);
    }

    // 修改
    public RegisterTask resetPresenter;

    /**
     * Checks run in order and stop at the first failure: empty, PhoneValidator.isValidPassword,
     * then equality with the confirmation. A mismatch is therefore reported only once the first
     * entry itself is acceptable.
     */
    public final void submit() {
        String pwd = this.passwordInput.getText().toString();
        String confirm = this.confirmInput.getText().toString();
        if("".equals(pwd)) {
            ToastUtil.showToast( "密码不能为空");
            return;
        }
        if(!PhoneValidator.isValidPassword(pwd)) {
            ToastUtil.showToast("请输6-20位包含数字和字母的密码");
            return;
        }
        if(!pwd.equals(confirm)) {

            ToastUtil.showToast("两次输入密码不同");
            return;
        }
        this.resetPresenter.resetPassword(pwd,this.phone,this.code,this.smsToken);

    }


    @Override
    public void onClick(View v) {
        if (v == this.submitButton) {
            this.submit();
        }else if (v==this.backButton) {
            this.finish();
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match those written in onSaveInstanceState; the restored values replace any read
        // from the intent.
        this.smsToken = savedInstanceState.getString("smsToken");
        this.phone = savedInstanceState.getString("phone");
        this.code = savedInstanceState.getString("code");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("smsToken",this.smsToken);
        outState.putString("phone",this.phone);
        outState.putString("code",this.code);
    }

    /**
     * Empty override: this screen adds no login check of its own.
     */
    @Override
    public void checkLogin() {

    }

}
