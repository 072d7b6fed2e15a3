/*
 * Registration screen: it collects a phone number, an SMS code and a password. It requests the
 * code through SmsSender and submits the account through LoginManager. It returns RESULT_OK to the
 * caller on success, or when a session already exists. initData inflates the layout and finds the
 * views, and initViews, which needs those views, wires the presenters and click listeners. A
 * successful SMS request stores the token that regist sends later and starts a one-second Timer;
 * each tick is posted as message 22 to CountdownHandler, which calls onTimer on the main thread to
 * count the send button down from 60.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.bridge.AppRouter;
import app.toast.ToastUtil;
import app.theme3.StatusBarUtil;
import app.user.LoginManager;
import app.user.SmsSender;

import util.ClickUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

import validator.PhoneValidator;

import callback.RequestCallback;

import config.AppConfig;

public class RegistActivity extends BaseActivity implements View.OnClickListener {


    public ImageView closeButton;
    public TextView loginButton;
    public EditText phoneInput;
    public TextView sendCodeButton;
    public Button registButton;
    public CheckBox agreeCheckBox;
    public TextView userAgreementText;
    public TextView privacyPolicyText;
    public EditText passwordInput;
    public EditText codeInput;
    public TextView showPasswordButton;
    public boolean passwordVisible = false;

    /**
     * Launches this screen through the caller's result launcher. The callback sees RESULT_OK after
     * registration or an existing login, and RESULT_CANCELED from the login link or the close
     * button, since closeActivity sets no result.
     */
    public static void start(BaseActivity caller, ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(caller, RegistActivity.class);
        caller.startForResult(intent, callback);
    }

    @Override
    public void initViews() {

        // Uses the views found in initData, so initData must already have run or the
        // setOnClickListener calls below would hit null fields.
        this.sendCodePresenter = new SmsSender(this, this, new RequestCallback<String>() {
            @Override
            public void onError(int code, String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void success(String smsToken) {
                // Kept for regist, which sends it with the form; it stays null until an SMS
                // request succeeds.
                RegistActivity.this.smsToken = smsToken;

                // 更改显示效果
                sendCodeButton.setClickable(false);
                sendCodeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3, getTheme()));
                sendCodeButton.setTextColor(getResources().getColor(R.color.gray_9,getTheme()));

                // 启动倒计时
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer's background thread, so it only posts a message; the
                        // view changes happen in onTimer through the handler.
                        handler.sendMessage(handler.obtainMessage(22));
                    }
                };
                // Cancelling an earlier timer stops two tick streams from each decrementing
                // countdownSeconds.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // Tick math: with delay 0 and period 1000 ms the first tick comes at once and
                // shows 59s; the 60th tick, about a minute later, reaches 0 and restores the
                // button.
                countdownSeconds = 60;
                // The true flag makes this a daemon timer; onDestroy also cancels it.
                countdownTimer = new Timer(true);
                countdownTimer.schedule(countdownTask, 0, 1000);
            }
        });

        // On success the result is set to RESULT_OK and the screen closes; errors and failures
        // only show a toast and leave the form as it is.
        this.registPresenter = new LoginManager(this, this, new LoginManager.LoginCallback2() {

            @Override
            public void onSuccess(User user) {
                // 注册成功
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void onError(int code, String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onFailure(String s) {
                ToastUtil.showToast(s);
            }

            @Override
            public void onFinish() {

            }
        });

        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

        showPasswordButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_regist);

        // 状态栏设置为透明
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        closeButton = findViewById(R.id.close_btn);
        loginButton = findViewById(R.id.login);
        phoneInput = findViewById(R.id.phone);
        sendCodeButton = findViewById(R.id.send_btn);
        registButton = findViewById(R.id.regist_btn);
        agreeCheckBox = findViewById(R.id.agree);
        userAgreementText = findViewById(R.id.user_agreement);
        privacyPolicyText = findViewById(R.id.privacy_policy);
        passwordInput = findViewById(R.id.password);

        codeInput = findViewById(R.id.code);
        showPasswordButton = findViewById(R.id.show_btn);
    }

    /**
     * Flips between masked and plain password display and swaps the button label to match;
     * passwordVisible records which state is showing.
     */
    public final void togglePasswordVisibility() {
        if (this.passwordVisible) {
            this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.showPasswordButton.setText("显示");
            this.passwordVisible = false;
        } else {
            this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.showPasswordButton.setText("隐藏");
            this.passwordVisible = true;
        }

        // Puts the cursor back at the end of the text after the display switch.
        Editable text = passwordInput.getText();
        Selection.setSelection(text, text.length());
    }

    public final void closeActivity() {
        finish();
    }

    /**
     * Reached from the login link: RESULT_CANCELED lets the caller tell this apart from a
     * completed registration.
     */
    public final void cancelLogin() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The page address is built from the host in CloudConfig, so it follows the configured server.
     */
    public final void openPrivacyPolicy() {

        AppRouter.openUrl("https://"+ CloudConfig.getInstance().getHost() +"/NRpaisss/NRfx_yinsi2.html?type=2",this);
    }

    public LoginManager registPresenter;

    /**
     * Checks run in order and stop at the first failure with a toast: empty phone, empty code,
     * empty password, phone format via PhoneValidator.isMobile, then the agreement checkbox. Only
     * when all pass is the form sent, together with whatever smsToken the last successful SMS
     * request stored.
     */
    public final void regist() {
        ClickUtil.preventDoubleClick(registButton);
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        if ("".equals(phone)) {
            ToastUtil.showToast("手机号不能为空");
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
        if (!PhoneValidator.isMobile(phone)) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.showToast("请先同意用户协议和隐私政策");
            return;
        }


        registPresenter.login(3, phone,code,password, smsToken);
    }

    public String smsToken;


    // 获取短信验证码
    public SmsSender sendCodePresenter;

    /**
     * Sends the phone exactly as typed, without the checks regist applies; the outcome arrives in
     * the callback set up in initViews.
     */
    public final void sendSmsCode() {
        String phone = phoneInput.getText().toString();

        this.sendCodePresenter.requestSms(phone, 1);
    }



    public Timer countdownTimer;
    public TimerTask countdownTask;
    /**
     * Seconds left on the resend countdown; set to 60 when a countdown starts and reset to 60 when
     * it ends.
     */
    public int countdownSeconds = 60;

    @Override
    public void onDestroy() {
        // Stops the tick stream so no more messages are posted for a destroyed screen.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    // 发送验证码按钮计时器
    public void onTimer() {
        // Decrements before displaying, so the label runs from 59s down to 1s. At 0 the timer
        // stops, the button gets back its clickable state, colours and label, and the counter is
        // reset for the next send.
        this.countdownSeconds -= 1;
        this.sendCodeButton.setText(this.countdownSeconds +"s后可再次发送");

        if (this.countdownSeconds==0) {
            this.countdownTimer.cancel();

            // 恢复显示效果
            this.sendCodeButton.setClickable(true);
            this.sendCodeButton.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.square_theme_r3, this.getTheme()));
            this.sendCodeButton.setTextColor(this.getResources().getColor(R.color.white, this.getTheme()));

            this.sendCodeButton.setText("获取验证码");
            this.countdownSeconds = 60;
        }
    }

    // 处理定时器消息
    public CountdownHandler handler = new CountdownHandler(this);
    /**
     * Static, with only a weak reference, so queued tick messages do not keep a destroyed activity
     * from being collected.
     */
    public static class CountdownHandler extends Handler {

        public final WeakReference<RegistActivity> activityRef;

        public CountdownHandler(RegistActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only code 22 is handled, matching what the countdown task posts; other messages are
            // ignored.
            if (msg.what == 22) {
                // 获取引用的 Activity 实例，避免内存泄漏
                RegistActivity activity = activityRef.get();
                // 调用父类的 handleMessage

                super.handleMessage(msg);

                // 调用 Activity 的 onTimer 方法
                if (activity != null) {
                    // The reference is null once the activity has been collected, and the tick is
                    // then dropped.
                    activity.onTimer();
                }
            }
        }
    }

    // 查看用户协议
    public final void openUserAgreement() {

        // The page address is built from the host in CloudConfig, like the privacy policy page.
        AppRouter.openUrl("https://"+ CloudConfig.getInstance().getHost() +"/NRpaisss/NRfx_yinsi2.html?type=0",this);
    }


    /**
     * Compares the clicked view by identity with each stored field; views not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == this.loginButton) {
            this.cancelLogin();
        }else if (v==this.closeButton) {
            this.closeActivity();
        }else if (v==this.sendCodeButton) {
            this.sendSmsCode();
        }else if (v==this.registButton) {
            this.regist();
        }else if (v == this.userAgreementText) {
            this.openUserAgreement();
        }else if (v == this.privacyPolicyText) {
            this.openPrivacyPolicy();
        }else if (v==this.showPasswordButton) {
            this.togglePasswordVisibility();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Empty override: this screen adds no login check of its own.
     */
    @Override
    public void checkLogin() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs on every resume: if a session already exists, the screen closes at once with RESULT_OK
     * before the form is used.
     */
    @Override
    public void onResume() {

        // 如果已经登录，直接返回
        if(AppConfig.getInstance(this).isLoggedIn()) {
            setResult(RESULT_OK);
            finish();
        }

        super.onResume();
    }
}
