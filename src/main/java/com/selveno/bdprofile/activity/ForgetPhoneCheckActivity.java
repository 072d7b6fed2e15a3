/*
 * Runs the phone check step of a password reset. The user requests an SMS code for a phone number
 * and types it in, and a successful server check opens ResetPasswordActivity carrying the phone,
 * the code and the token returned by the send. SmsSender and PhoneRegisterTask report back through
 * callbacks set up in initViews. A once-per-second Timer drives a 60-second cooldown on the send
 * button; its ticks run off the main thread, so they are passed as message 22 to CountdownHandler,
 * which calls onCountdownTick on the main thread to update the button.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.PhoneRegisterTask;
import app.user.SmsSender;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import validator.PhoneValidator;

import callback.CertCallback;
import callback.RequestCallback;

public class ForgetPhoneCheckActivity extends BaseActivity implements View.OnClickListener {

    public SmsSender smsPresenter;
    public TextView sendCodeButton;
    public PhoneRegisterTask verifyPresenter;
    public ImageView backButton;
    public Button submitButton;
    public EditText codeEdit;
    public EditText phoneEdit;

    // 点击短信验证码时的返回token
    public String smsToken;
    public String phone;
    public String code;

    /**
     * The pending tick task and its timer. The timer is replaced on each successful send and
     * cancelled when the count reaches zero or in onDestroy.
     */
    public TimerTask countdownTask;
    public Timer countdownTimer;
    /**
     * Seconds left in the send-button cooldown. It is reset to 60 on each successful send and
     * again when the countdown ends.
     */
    public int secondsLeft = 60;

    /**
     * Sets listeners on the buttons that initData looks up, so initData must have run first or
     * these calls dereference null views.
     */
    @Override
    public void initViews() {
        smsPresenter = new SmsSender(this, this, new RequestCallback<String>() {
            @Override
            public void success(String data) {
                // The token from a successful send is required by verifyCode. The button stays
                // unclickable until the countdown reaches zero; a countdown still running from an
                // earlier send that also succeeded is cancelled below, so only one counts down.
                smsToken = data;
                sendCodeButton.setClickable(false);
                sendCodeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3, getTheme()));
                sendCodeButton.setTextColor(getResources().getColor(R.color.gray_9, getTheme()));
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Posts a message instead of touching views, because TimerTask.run
                        // executes on the timer's background thread.
                        handler.sendMessage(handler.obtainMessage(22));
                    }
                };
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                secondsLeft = 60;
                // A daemon timer with zero initial delay, so the first tick arrives at once and
                // drops the label to 59.
                countdownTimer = new Timer(true);
                countdownTimer.schedule(countdownTask, 0, 1000);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onFinish() {
            }
        });

        // On a matching code, passes phone, code and token to the reset screen and finishes this
        // one, so pressing back from the reset screen skips this step.
        verifyPresenter = new PhoneRegisterTask(this, this, new CertCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(ForgetPhoneCheckActivity.this, ResetPasswordActivity.class);
                intent.putExtra("smsToken", smsToken);
                intent.putExtra("phone", phone);
                intent.putExtra("code", code);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }

            @Override
            public void onFinish() {
            }
        });

        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_forget_phone_check);
        phoneEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.pwd);
        sendCodeButton = findViewById(R.id.msg_btn);
        submitButton = findViewById(R.id.sub_btn);
        backButton = findViewById(R.id.back_btn);
    }

    /**
     * The empty check comes before the format check so each case gets its own toast. Nothing is
     * sent unless both checks pass.
     */
    public final void sendCode() {
        String phoneStr = phoneEdit.getText().toString();
        if ("".equals(phoneStr)) {
            ToastUtil.showToast("请填写手机号");
            return;
        }
        if (!PhoneValidator.isMobile(phoneStr)) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }
        smsPresenter.requestSms(phoneStr, 2);
    }

    /**
     * phone and code are written to fields before any check because the verify callback reads them
     * when it builds the intent. A null token means no send has succeeded yet, so the code cannot
     * be verified.
     */
    public final void verifyCode() {
        phone = phoneEdit.getText().toString();
        code = codeEdit.getText().toString();
        if (smsToken == null) {
            ToastUtil.showToast("请先获取验证码");
            return;
        }
        if ("".equals(code)) {
            ToastUtil.showToast("验证码不能为空");
            return;
        }
        verifyPresenter.verifySmsCode(phone, smsToken, code);
    }

    /**
     * Created with the activity, before initViews builds the timer task that posts to it.
     */
    public CountdownHandler handler = new CountdownHandler(this);

    /**
     * Holds the activity only weakly so a queued tick does not keep a finished activity in memory.
     * If the activity has been collected, the tick is dropped.
     */
    public static class CountdownHandler extends Handler {

        public final WeakReference<ForgetPhoneCheckActivity> activityRef;

        public CountdownHandler(ForgetPhoneCheckActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    final ForgetPhoneCheckActivity activity = activityRef.get();
                    super.handleMessage(msg);
                    if (activity != null) {
                        activity.onCountdownTick();
                    }
                    break;
            }
        }
    }

    /**
     * 倒计时
     */
    public void onCountdownTick() {
        // The count is decremented before it is shown. Ticks at 0 s, 1 s, 2 s and so on show 59,
        // 58, 57; the 60th tick, about 59 s after the send, reaches 0. That tick stops the timer,
        // makes the button clickable again, restores its colours and text, and resets the count to
        // 60 for the next send.
        secondsLeft--;
        sendCodeButton.setText(secondsLeft + "s重新获取");
        if (secondsLeft == 0) {
            countdownTimer.cancel();
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_theme_r3, getTheme()));
            sendCodeButton.setTextColor(getResources().getColor(R.color.white, getTheme()));
            sendCodeButton.setText("获取验证码");
            secondsLeft = 60;
        }
    }

    /**
     * Cancelling the timer here stops further ticks from being scheduled once the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void checkLogin() {
        // 这个页面不需要
    }

    /**
     * Chooses the action by comparing the clicked view with the three views that initViews
     * registered.
     */
    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            verifyCode();
        } else if (v == sendCodeButton) {
            sendCode();
        } else if (v == backButton) {
            finish();
        }
    }
}
