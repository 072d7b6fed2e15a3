/*
 * Signs a user in with a phone number and SMS code and reports the outcome to the launching screen
 * as an activity result. initData binds the views, initViews wires the SmsSender and LoginManager
 * callbacks, and onClick routes taps into validation, the SMS request or the login call. A
 * successful send stores the token that each login call passes along and starts a 60-second
 * cooldown: a daemon Timer posts message 22 every second to CountdownHandler, which runs
 * onCountdownTick on the main thread. A successful login, or finding the user already logged in on
 * resume, sets RESULT_OK and finishes; the password-login link sets RESULT_CANCELED.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;

import app.bridge.AppRouter;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;
import app.user.LoginManager;
import app.user.SmsSender;

import util.ClickUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.loading.CenterLoadingDialog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import validator.PhoneValidator;

import callback.RequestCallback;

import core.ActivityStack;
import config.AppConfig;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public ImageView closeButton;
    public TextView registerText;
    public TextView pwdLoginText;
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView sendCodeButton;
    public Button loginButton;
    public TextView privacyPolicyText;
    public TextView userAgreementText;
    public CheckBox agreeCheck;

    public LoginManager loginPresenter;
    public SmsSender smsPresenter;

    // 点击短信验证码时的返回token
    public String smsToken;
    /**
     * Phone and code from the last login attempt, saved so the confirm button of the
     * account-missing dialog can send them again.
     */
    public String phone;
    public String code;

    public TimerTask countdownTask;
    public Timer countdownTimer;
    /**
     * Seconds left in the send-button cooldown. It is reset to 60 on each successful send and when
     * the countdown ends.
     */
    public int secondsLeft = 60;

    /**
     * Created lazily by showLoading and reused for every later attempt. It stays null until the
     * first login, which hideLoading allows for.
     */
    public CenterLoadingDialog loadingDialog;


    /**
     * Must run before initViews, which sets listeners on the views found here.
     */
    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_login);
        closeButton = findViewById(R.id.close_btn);
        registerText = findViewById(R.id.register);
        phoneEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.code);
        sendCodeButton = findViewById(R.id.send_btn);
        loginButton = findViewById(R.id.login_btn);
        userAgreementText = findViewById(R.id.user_agreement);
        privacyPolicyText = findViewById(R.id.privacy_policy);
        pwdLoginText = findViewById(R.id.pwd_login);
        agreeCheck = findViewById(R.id.agree);
    }

    @Override
    public void initViews() {
        smsPresenter = new SmsSender(this, this, new RequestCallback<String>() {
            @Override
            public void success(String data) {
                // The token is kept for login and for the register prompt. The send button stays
                // unclickable until the countdown ends; a countdown still running from an earlier
                // send that also succeeded is cancelled below.
                smsToken = data;
                sendCodeButton.setClickable(false);
                sendCodeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3, getTheme()));
                sendCodeButton.setTextColor(getResources().getColor(R.color.gray_9, getTheme()));
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer's background thread, so all view updates go through
                        // the handler.
                        handler.sendMessage(handler.obtainMessage(22));
                    }
                };
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                secondsLeft = 60;
                countdownTimer = new Timer(true);
                // Zero initial delay: the first tick fires at once and shows 59.
                countdownTimer.schedule(countdownTask, 0, 1000);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.showToast(message);
                hideLoading();
            }

            @Override
            public void onFinish() {
            }
        });
        // Every failure path hides the loading dialog first. Code 525 opens a dialog instead of a
        // toast; its confirm button calls login again with the saved phone, code and token, but
        // with 3 as the first argument where login passes 0.
        loginPresenter = new LoginManager(this, this, new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess(User user) {
                hideLoading();
                // The result is set before finishing so the callback given to start sees success.
                LoginActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                hideLoading();
                if (code == 525) {
                    // 该账号没找到，是否立即注册？
                    new MyAlertDialog.Builder(LoginActivity.this)
                            .setTitle("提示")
                            .setMessage("该手机号对应账号不存在，\n是否立即注册？")
                            .setConfirmButton("立即注册", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loginPresenter.login(3, phone, LoginActivity.this.code, null, smsToken);
                                }
                            })
                            .setCancelButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .create().show();
                } else {
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onFinish() {
                // onFinish also hides the dialog, so the dialog is closed even on an outcome that
                // reaches neither success nor failure.
                hideLoading();
            }
        });

        registerText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
    }

    /**
     * Does nothing if no login has shown the dialog yet.
     */
    public final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 尝试登录
     */
    public final void attemptLogin() {
        // Guards the button against a quick second tap before the checks run. The checks go in
        // order (empty phone, empty code, phone format, agreement box), and the first that fails
        // shows its toast and stops; with both fields blank, only the phone message appears.
        ClickUtil.preventDoubleClick(loginButton);
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        if ("".equals(phone)) {
            ToastUtil.showToast("手机号不能为空");
            return;
        }
        if ("".equals(code)) {
            ToastUtil.showToast("验证码不能为空");
            return;
        }
        if (!PhoneValidator.isMobile(phone)) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }
        if (!agreeCheck.isChecked()) {
            ToastUtil.showToast("请先同意用户协议和隐私政策");
            return;
        }
        login(phone, code);
    }

    public final void login(String phone, String code) {
        // Kept in fields because the 525 dialog in the login callback reads them later.
        this.code = code;
        this.phone = phone;
        showLoading("正在登录...");
        // Passes whatever token the last successful send stored, or null if no send has succeeded.
        loginPresenter.login(0, phone, code, null, smsToken);
    }

    /**
     * 显示隐私政策
     */
    public final void showPrivacyPolicy() {
        // The host is read from CloudConfig on each click. This page uses the same path as the
        // user agreement and differs only in its type query parameter.
        String url = "https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=2";
        AppRouter.handleUrl(url, this, "隐私协议");
    }

    public final void cancelLogin() {
        // Reports a cancel, not a failure, to the caller before closing.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 打开注册
     */
    public final void openRegister() {
        // The registration result is ignored here. If the user is logged in when this screen
        // resumes, onResume finishes it with RESULT_OK.
        RegistActivity.start(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

            }
        });
    }

    /**
     * 请求短信验证码
     */
    public final void sendSmsCode() {
        // Only emptiness is checked before the request; no format check is made at this point.
        String phone = phoneEdit.getText().toString();
        if ("".equals(phone)) {
            ToastUtil.showToast("手机号不能为空");
            return;
        }
        smsPresenter.requestSms(phone, 0);
    }

    public final void showLoading(String msg) {
        // Built once with its title; later calls only replace the message and show it again.
        if (loadingDialog == null) {
            loadingDialog = new CenterLoadingDialog.Builder(this).setTitle("登录").create();
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first, so opening this screen while already logged
        // in returns RESULT_OK at once.
        if (AppConfig.getInstance(this).isLoggedIn()) {
            setResult(RESULT_OK);
            finish();
        }
        super.onResume();
    }

    @Override
    public boolean isDeviceSafe() {
        // Returns false whenever ActivityStack already holds an entry under this class name;
        // otherwise the base class decides.
        if (ActivityStack.getInstance().contains(LoginActivity.class.getName())) {
            return false;
        }
        return super.isDeviceSafe();
    }

    /**
     * 显示用户协议
     */
    public final void showUserAgreement() {
        AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() +
                        "/NRpaisss/NRfx_yinsi2.html?type=0",
                this, "用户协议");
    }

    @Override
    public void checkLogin() {
        // 不检查
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops new ticks, and removing queued message 22 drops any tick
        // already posted, so neither reaches onCountdownTick after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        handler.removeMessages(22);
        super.onDestroy();
    }

    /**
     * 倒计时
     */
    public void onCountdownTick() {
        // The count is decremented before it is shown, so ticks at 0 s, 1 s and so on show 59, 58
        // and onward. The tick that reaches 0, about 59 s after the send, stops the timer,
        // re-enables and restyles the button, and resets the count to 60.
        secondsLeft--;
        sendCodeButton.setText(secondsLeft + "s后可再次发送");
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
     * Launches through BaseActivity.startForResult, so the callback receives the result this
     * activity sets: RESULT_OK after a login or on resume when already logged in, and
     * RESULT_CANCELED from cancelLogin.
     */
    public static void start(BaseActivity activity, ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startForResult(intent, callback);
    }

    /**
     * Initialized during construction, before initViews creates the timer task that posts to it.
     */
    public final CountdownHandler handler = new CountdownHandler(this);

    /**
     * Holds the activity only weakly so pending ticks do not keep a closed login screen alive. A
     * tick arriving after collection is dropped.
     */
    public static class CountdownHandler extends Handler {

        public final WeakReference<LoginActivity> activityRef;

        public CountdownHandler(LoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    final LoginActivity activity = activityRef.get();
                    super.handleMessage(msg);
                    if (activity != null) {
                        activity.onCountdownTick();
                    }
                    break;
            }
        }
    }

    /**
     * The close button finishes without setting a result, while the password-login text goes
     * through cancelLogin, which sets RESULT_CANCELED explicitly.
     */
    @Override
    public void onClick(View v) {
        if (v == registerText) {
            openRegister();
        } else if (v == closeButton) {
            finish();
        } else if (v == sendCodeButton) {
            sendSmsCode();
        }else if (v == loginButton) {
            attemptLogin();
        }else if (v == pwdLoginText) {
            cancelLogin();
        } else if (v == userAgreementText) {
            showUserAgreement();
        } else if (v == privacyPolicyText) {
            showPrivacyPolicy();
        }
    }
}
