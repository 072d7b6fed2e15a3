/*
 * Changes a logged-in user's phone number. The caller passes the current number and receives a
 * result through startForResult. sendCode checks the new number and requests an SMS code, keeping
 * the returned token. submit sends the new phone, code and token through
 * ProfileUpdater.updatePhone and returns RESULT_OK on success. Each successful code request starts
 * a Timer that posts message 22 every second to a Handler, which calls tickCountdown on the main
 * thread to count the disabled send-code view down from 60.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.ProfileUpdater;
import app.user.SmsSender;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.image.BaseImageView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import validator.PhoneValidator;

import callback.RequestCallback;

import session.UserSession;

public class UserPhoneEditActivity extends NeedLoginActivity {
    /**
     * Current number from the intent extra value, kept across recreation; sendCode compares it
     * with the new number, so it must be non-null.
     */
    public String oldPhone;
    public EditText newPhoneInput;
    public EditText codeInput;
    public TextView sendCodeView;
    public Button submitButton;
    public BaseImageView backButton;
    public SmsSender sendCodeRequester;
    public ProfileUpdater changeRequester;
    /**
     * Set only by a successful code request; submit refuses to proceed while it is null.
     */
    public String smsToken;
    public int countdownSeconds = 60;
    public Timer countdownTimer;
    public TimerTask countdownTask;
    /**
     * Created during construction on the main thread, so ticks posted from the timer thread run
     * there.
     */
    public PhoneEditCountdownHandler countdownHandler = new PhoneEditCountdownHandler(this);

    /**
     * The callback receives whatever result this screen sets, which is RESULT_OK after a
     * successful update.
     */
    public static void start(BaseActivity activity, String phone, ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(activity, UserPhoneEditActivity.class);
        intent.putExtra("value", phone);
        activity.startForResult(intent, callback);
    }

    @Override
    public void onLoginChecked() {

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            oldPhone = intent.getStringExtra("value");
        }
        UserSession.init(this);
        // On success it keeps the token, greys out and disables the send-code view, and starts the
        // countdown.
        sendCodeRequester = new SmsSender(this, this, new RequestCallback<String>() {
            @Override
            public void success(String data) {
                smsToken = data;
                sendCodeView.setClickable(false);
                sendCodeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_gf2_r3, getTheme()));
                sendCodeView.setTextColor(getResources().getColor(R.color.gray_9, getTheme()));
                // The timer thread may not touch views, so the task only posts message 22 to the
                // handler.
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        countdownHandler.sendMessage(countdownHandler.obtainMessage(22));
                    }
                };
                // Cancels an earlier timer, so sending again restarts the count at 60 instead of
                // running two timers at once.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownSeconds = 60;
                // Daemon timer with its first run at delay 0 and then every 1000 ms, so 59s shows
                // immediately.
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
        // Success hands RESULT_OK back to the starting activity's callback and closes; failure
        // shows the message and keeps the form open.
        changeRequester = new ProfileUpdater(this, this, new RequestCallback<User>() {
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
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_user_phone_edit);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        newPhoneInput = findViewById(R.id.phone);
        // The code field is the view with id pwd.
        codeInput = findViewById(R.id.pwd);
        sendCodeView = findViewById(R.id.msg_btn);
        submitButton = findViewById(R.id.sub_btn);
        backButton = findViewById(R.id.back_btn);
    }

    /**
     * Stops at the first failure with a toast. An empty field comes first; then a number equal to
     * oldPhone is refused before its format is checked, so typing the current number exactly sends
     * no request. Last, a number that PhoneValidator.isMobile rejects is refused.
     */
    public final void sendCode() {
        String newPhone = newPhoneInput.getText().toString();
        if ("".equals(newPhone)) {
            ToastUtil.showToast("请填写手机号");
            return;
        }
        if (oldPhone.equals(newPhone)) {
            ToastUtil.showToast("手机号码没有变化");
            return;
        }
        if (!PhoneValidator.isMobile(newPhone)) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }
        sendCodeRequester.requestSms(newPhone, 3);
    }

    /**
     * Needs a token and a non-empty code. The new phone is read from the field again at submit
     * time and sent unencrypted along with the code and token.
     */
    public final void submit() {
        String newPhone = newPhoneInput.getText().toString();
        String code = codeInput.getText().toString();
        if (this.smsToken == null) {
            ToastUtil.showToast("请先获取验证码");
            return;
        }
        if ("".equals(code)) {
            ToastUtil.showToast("验证码不能为空");
            return;
        }
        changeRequester.updatePhone(newPhone, code, smsToken);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the current number under the same key as the intent extra.
        oldPhone = savedInstanceState.getString("value");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("value", oldPhone);
    }

    @Override
    public void onDestroy() {
        // Stops the timer so no tick reaches the views after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs per tick on the main thread. On the 60th tick the count reaches 0: the timer is
     * cancelled, the send-code view gets back its clickability, theme background, white text and
     * label, and the count is set to 60 for the next request.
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
    public static class PhoneEditCountdownHandler extends Handler {
        /**
         * Weak, so a pending message does not keep a finished activity from being collected.
         */
        public final WeakReference<UserPhoneEditActivity> activityRef;

        public PhoneEditCountdownHandler(UserPhoneEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only code 22, the one posted by the timer task, causes a tick.
            if (msg.what == 22) {
                UserPhoneEditActivity activity = activityRef.get();
                super.handleMessage(msg);
                // Null after the activity has been collected, in which case the tick is dropped.
                if (activity != null) {
                    activity.tickCountdown();
                }
            }
        }
    }

}
