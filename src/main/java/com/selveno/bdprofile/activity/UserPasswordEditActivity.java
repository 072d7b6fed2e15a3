/*
 * Lets a logged-in user reset their password with an SMS code. The phone number from the launching
 * intent is shown masked. A tap on the send-code view requests a code and keeps the returned
 * token, and submit checks the fields before sending the new password with that code and token.
 * initViews relies on the view fields that initData assigns, and it builds the two requesters and
 * the click listeners. A successful code request starts a one-second Timer whose task posts
 * message 22 to a Handler, which calls tickCountdown on the main thread and keeps the send-code
 * view disabled for 60 ticks.
 */
package com.selveno.bdprofile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.PasswordUpdater;
import app.user.SmsSender;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.image.BaseImageView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import validator.PhoneValidator;

import callback.RequestCallback;

public class UserPasswordEditActivity extends NeedLoginActivity {
    /**
     * Phone number taken from the launching intent under the key value and kept across recreation
     * through instance state; it is shown masked and used as the SMS target.
     */
    public String phone;
    public EditText phoneInput;
    public EditText codeInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public TextView sendCodeView;
    public Button submitButton;
    public BaseImageView backButton;
    public SmsSender smsCodeRequester;
    public PasswordUpdater resetRequester;
    /**
     * Token returned by a successful SMS request; it stays null until then, and submit refuses to
     * proceed while it is null.
     */
    public String smsToken;
    /**
     * Seconds left before the send-code view is enabled again; it drops by one per timer tick and
     * goes back to 60 when it reaches zero or a new code is sent.
     */
    public int countdownSeconds = 60;
    public Timer countdownTimer;
    public TimerTask countdownTask;
    /**
     * Built in a field initializer, so the Handler binds to the looper of the thread constructing
     * the activity, which is the main thread; timer ticks reach the views through it.
     */
    public PasswordCountdownHandler countdownHandler = new PasswordCountdownHandler(this);

    /**
     * Puts the phone under the extra key value, which initViews reads back.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, UserPasswordEditActivity.class);
        intent.putExtra("value", phone);
        context.startActivity(intent);
    }

    @Override
    public void onLoginChecked() {

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("value");
        }
        // Keeps the first three and last four characters and masks the rest, so 12345678901
        // becomes 123****8901. The phone must be non-null with at least four characters, and
        // phoneInput must already be bound by initData.
        phoneInput.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A successful request yields the token that submit needs; the send-code view is greyed
        // out and made unclickable until the countdown ends.
        smsCodeRequester = new SmsSender(this, this, new RequestCallback<String>() {
            @Override
            public void success(String data) {
                smsToken = data;
                sendCodeView.setClickable(false);
                sendCodeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_gf2_r3, getTheme()));
                sendCodeView.setTextColor(getResources().getColor(R.color.gray_9, getTheme()));
                // The timer runs on its own thread and must not touch views, so each tick only
                // posts message 22 for the handler to act on the main thread.
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        countdownHandler.sendMessage(countdownHandler.obtainMessage(22));
                    }
                };
                // Cancels any earlier timer, so a repeated code request does not leave two timers
                // running and make the count drop two per second.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownSeconds = 60;
                // Daemon timer with its first run at delay 0 and then every 1000 ms; the immediate
                // first tick makes the label read 59s at once.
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
        // On success it returns RESULT_OK to the caller and closes; on failure it only shows the
        // message, so the user stays on the form and can retry.
        resetRequester = new PasswordUpdater(this, this, new RequestCallback<User>() {

            @Override
            public void success(User data) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast(message);
            }
        });
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the code for the stored phone, not for the masked text in phoneInput.
                smsCodeRequester.requestSms(phone, 2);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    public void initData() {
        // Binds the layout and every view field except backButton, which initViews looks up
        // itself.
        setContentView(R.layout.activity_user_password_edit);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.code);
        passwordInput = findViewById(R.id.pwd);
        confirmPasswordInput = findViewById(R.id.pwd2);
        sendCodeView = findViewById(R.id.msg_btn);
        submitButton = findViewById(R.id.sub_btn);
    }

    /**
     * The checks run in order and stop at the first failure with a toast: a token is present, the
     * code is non-empty, the password is non-empty, the password passes
     * PhoneValidator.isValidPassword, and the confirmation matches. Only then does it send the
     * password, code and token.
     */
    public final void submit() {
        String password = passwordInput.getText().toString();
        String password2 = confirmPasswordInput.getText().toString();
        String code = codeInput.getText().toString();
        if (this.smsToken == null) {
            ToastUtil.showToast("请先获取验证码");
            return;
        }
        if ("".equals(code)) {
            ToastUtil.showToast("验证码不能为空");
            return;
        }
        if ("".equals(password)) {
            ToastUtil.showToast("密码不能为空");
            return;
        }
        if (!PhoneValidator.isValidPassword(password)) {
            ToastUtil.showToast("请输6-20位包含数字和字母的密码");
            return;
        }
        if (!password.equals(password2)) {
            ToastUtil.showToast("两次输入密码不同");
            return;
        }
        resetRequester.updatePassword(password, code, smsToken);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the phone under the same key used for the intent extra.
        phone = savedInstanceState.getString("value");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("value", phone);
    }

    @Override
    public void onDestroy() {
        // Stops the timer so no later tick reaches the views of a destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs once per timer tick on the main thread. Starting from 60, the label reads 59s, 58s and
     * so on. On the 60th tick the count hits 0: the timer is cancelled, the view gets its theme
     * background, white text and original label and becomes clickable, and the count returns to
     * 60.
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

    // Delivers the timer's countdown ticks to the activity on the main thread
    public static class PasswordCountdownHandler extends Handler {
        /**
         * Weak, so a message still queued for this handler does not keep a finished activity from
         * being collected.
         */
        public final WeakReference<UserPasswordEditActivity> activityRef;

        public PasswordCountdownHandler(UserPasswordEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only code 22, the one the timer task posts, triggers a tick.
            if (msg.what == 22) {
                UserPasswordEditActivity activity = activityRef.get();
                super.handleMessage(msg);
                // The reference is null once the activity has been collected, and the tick is then
                // dropped.
                if (activity != null) {
                    activity.tickCountdown();
                }
            }
        }
    }

}
