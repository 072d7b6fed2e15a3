/*
 * Collects a phone number and an SMS code to complete a WeChat login for the WXUser passed in the
 * intent. sendCode checks the number and requests a code, keeping the returned token. submit puts
 * the RSA-encrypted code and phone, plus the token, on the user object and passes it to
 * LoginManager.loginWithWechat; the screen closes on success. Each successful code request starts
 * a one-second Timer that posts message 22 to a Handler, and the handler calls tickCountdown on
 * the main thread to count the disabled send-code view down from 60.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.LoginManager;
import app.user.SmsSender;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import validator.PhoneValidator;

import callback.RequestCallback;

public class UserPhoneBindActivity extends BaseActivity {
    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeView;
    public Button submitButton;
    public ImageView backButton;
    public SmsSender sendCodeRequester;
    /**
     * WeChat user parcel from the intent extra user; submit sets code, token and phone on it
     * before login, and it is saved and restored with instance state.
     */
    public WXUser user;
    public LoginManager bindRequester;
    /**
     * Null until a code request succeeds; submit is blocked while it is null.
     */
    public String smsToken;
    public int countdownSeconds = 60;
    public Timer countdownTimer;
    public TimerTask countdownTask;
    /**
     * The field initializer runs on the main thread, so the Handler delivers ticks there.
     */
    public PhoneBindCountdownHandler countdownHandler = new PhoneBindCountdownHandler(this);

    @Override
    public void checkLogin() {

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Read before the requesters are built; submit calls setters on it, so it must be
            // non-null by then.
            user = intent.getParcelableExtra("user");
        }
        // On success it stores the token, disables and greys out the send-code view, and restarts
        // the countdown.
        sendCodeRequester = new SmsSender(this, this, new RequestCallback<String>() {
            @Override
            public void success(String data) {
                smsToken = data;
                sendCodeView.setClickable(false);
                sendCodeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_gf2_r3, getTheme()));
                sendCodeView.setTextColor(getResources().getColor(R.color.gray_9, getTheme()));
                // Runs on the timer thread, so it only posts message 22 and leaves the view
                // updates to the handler.
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        countdownHandler.sendMessage(countdownHandler.obtainMessage(22));
                    }
                };
                // Cancelling the previous timer stops a repeated request from leaving two timers
                // decrementing the same count.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownSeconds = 60;
                // Daemon timer with its first tick immediate and then every 1000 ms, so the label
                // shows 59s straight away.
                countdownTimer = new Timer(true);
                countdownTimer.schedule(countdownTask, 0, 1000);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast(message);
            }
        });
        // Success closes the screen without setting a result; failures and server messages are
        // shown as toasts, and the screen stays open.
        bindRequester = new LoginManager(this, this, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(User user) {
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onMessage(String message) {
                ToastUtil.showToast(message);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
    }

    @Override
    public void initData() {
        // Binds every view field that initViews wires up; the code field is the view with id pwd.
        setContentView(R.layout.activity_user_phone_bind);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.pwd);
        sendCodeView = findViewById(R.id.msg_btn);
        submitButton = findViewById(R.id.sub_btn);
        backButton = findViewById(R.id.back_btn);
    }

    /**
     * Stops at the first failure with a toast: an empty phone, then a number that
     * PhoneValidator.isMobile rejects. Otherwise it requests a code for the number.
     */
    public final void sendCode() {
        String phone = phoneInput.getText().toString();
        if ("".equals(phone)) {
            ToastUtil.showToast("请填写手机号");
            return;
        }
        if (!PhoneValidator.isMobile(phone)) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }
        sendCodeRequester.requestSms(phone, 3);
    }

    /**
     * Needs a token from an earlier successful code request and a non-empty code. The phone is
     * read from the field at submit time; code and phone are both passed through RSAUtil.encrypt
     * before being set on the user, while the token is set as is.
     */
    public final void submit() {
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        if (this.smsToken == null) {
            ToastUtil.showToast("请先获取验证码");
            return;
        }
        if ("".equals(code)) {
            ToastUtil.showToast("验证码不能为空");
            return;
        }
        user.setCode(RSAUtil.encrypt(code));
        user.setSmsToken(smsToken);
        user.setPhone(RSAUtil.encrypt(phone));
        bindRequester.loginWithWechat(user);
    }

    @Override
    public void onDestroy() {
        // Stops the timer so ticks do not arrive after the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs per tick on the main thread: 60 becomes 59 on the first tick. On the 60th tick it
     * reaches 0, cancels the timer, restores the view's clickability, background, colour and
     * label, and resets the count to 60.
     */
    public void tickCountdown() {
        countdownSeconds--;
        sendCodeView.setText(countdownSeconds + "s重新获取");
        if (countdownSeconds == 0) {
            countdownTimer.cancel();
            sendCodeView.setClickable(true);
            sendCodeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_theme_r3, getTheme()));
            sendCodeView.setTextColor(getResources().getColor(R.color.white, getTheme()));
            sendCodeView.setText("获取验证码");
            countdownSeconds = 60;
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the user under the same key used for the intent extra.
        user = savedInstanceState.getParcelable("user");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user", user);
    }

    // Delivers the timer's countdown ticks to the activity on the main thread
    public static class PhoneBindCountdownHandler extends Handler {
        /**
         * Weak, so queued messages do not keep a finished activity alive.
         */
        public final WeakReference<UserPhoneBindActivity> activityRef;

        public PhoneBindCountdownHandler(UserPhoneBindActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only the timer's code 22 triggers a tick; when the activity has already been
            // collected, the tick is skipped.
            if (msg.what == 22) {
                UserPhoneBindActivity activity = activityRef.get();
                super.handleMessage(msg);
                if (activity != null) {
                    activity.tickCountdown();
                }
            }
        }
    }

}
