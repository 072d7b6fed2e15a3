/*
 * Runs the phone-number and SMS-code login screen, with WeChat login and password login as
 * alternatives. initData inflates the layout and binds the views, and initViews creates the SMS
 * and login helpers and then calls init to attach click listeners, so initData must run first. A
 * successful SMS request starts a 60-second countdown: a Timer posts message 22 to
 * countdownHandler, which calls tickCountdown. Phone login and WeChat login both pass through a
 * READ_PHONE_STATE check, and loginType records which flow to resume once the permission result
 * arrives. The screen finishes with RESULT_OK on login success, on a successful password login, or
 * when onResume finds a token.
 */
package com.selveno.bdprofile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import util.ClickUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.CenterLoadingDialog;

import app.bridge.AppRouter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.user.LoginManager;
import app.user.SmsSender;

import app.wechat.WxLogin;

import app.theme3.StatusBarUtil;
import app.theme3.ThemeStore;

import app.toast.ToastUtil;

import validator.PhoneValidator;

import core.ActivityStack;
import config.AppConfig;

import debug.DebugLog;

import pub.devrel.easypermissions.EasyPermissions;

import callback.RequestCallback;

/**
 * Implements EasyPermissions.PermissionCallbacks so that results forwarded from
 * onRequestPermissionsResult reach onPermissionsGranted and onPermissionsDenied.
 */
public class LoginActivity2 extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    public BaseImageView closeButton;
    public TextView registerText;
    public TextView userAgreementText;
    public TextView privacyPolicyText;
    // 手机号
    public EditText phoneEdit;
    // 验证码
    public EditText codeEdit;
    // 发送验证码按钮
    public TextView sendCodeButton;
    // 登录按钮
    public Button loginButton;
    // 微信登录
    public LinearLayout wechatLoginLayout;

    public TextView pwdLoginText;
    public RelativeLayout orderLoginLayout;
    // 用户协议
    public CheckBox agreeCheckBox;
    /**
     * The same array drives the check, the request and the all-granted loop in
     * onPermissionsGranted, so adding an entry affects all three.
     */
    public String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    public TextView wechatLoginText;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android requires it
     * when starting an activity from outside an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity2.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns without launching if the fragment has no activity. The callback sees RESULT_OK from
     * a login success, a password-login success or the token check in onResume.
     */
    public static void startForResult(BaseFragment fragment, ActivityResultCallback<ActivityResult> callback) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) return;
        fragment.launchActivityForResult(new Intent(activity, LoginActivity2.class), callback);
    }

    /**
     * The empty body replaces the base implementation, so none of the base class's login check
     * runs on this screen.
     */
    @Override
    public void checkLogin() {
    }


    @Override
    public void initViews() {
        // Both helpers are built from views that initData has already bound. The final init call
        // attaches listeners to those views.
        smsPresenter = new SmsSender(this, this, new RequestCallback<String>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
                dismissLoading();
            }

            @Override
            public void success(String s) {
                // smsToken stays null until an SMS request succeeds, and every later login call
                // passes it on.
                smsToken = s;
                // The button stays unclickable for the whole countdown; a timer still running from
                // an earlier success is cancelled below so only one counts down.
                sendCodeButton.setClickable(false);
                sendCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_gray));
                sendCodeButton.setTextColor(getResources().getColor(R.color.gray_9));

                // The task runs on the timer's own thread, so it only posts message 22, and
                // tickCountdown changes the views on the handler's thread.
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        countdownHandler.sendMessage(countdownHandler.obtainMessage(22));
                    }
                };
                // Cancelling any earlier timer keeps repeated successes from running two
                // countdowns that decrement the same counter.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownSeconds = 60;
                countdownTimer = new Timer(true);
                // With zero delay the first tick comes at once, so 60 shows as 59 right away, and
                // after 59 more one-second ticks the value reaches 0 and the button is restored.
                countdownTimer.schedule(countdownTask, 0L, 1000L);
            }

            @Override
            public void onFinish() {

            }
        });
        // Login success closes the loading dialog, sets RESULT_OK and finishes. onFinish also
        // closes the dialog.
        loginPresenter = new LoginManager(this, this, new LoginManager.LoginCallback2() {
            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onLoginSuccess(User user) {
                dismissLoading();
                setResult(Activity.RESULT_OK);
                finish();

            }

            @Override
            public void onError(int code, String message) {
                // 525 offers registration. Confirming calls login again with mode 3, using the
                // phone and code that doLogin stored and the current smsToken.
                if (code == 525){
                    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(LoginActivity2.this)
                            .setTitle("提示").
                            setMessage("该手机号对应账号不存在，\n是否立即注册？").
                            setConfirmButton("立即注册", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Here LoginActivity2.this.code is needed because the bare
                                    // name code would be onError's int parameter, not the stored
                                    // code string. This call opens no loading dialog.
                                    loginPresenter.login(3, phone, LoginActivity2.this.code, null, smsToken);
                                }
                            }).
                            setCancelButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    builder.create().show();
                }else {
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onInfo(String message) {
                ToastUtil.showToast(message);
            }
        });
        init();


    }

    @Override
    public void initData() {

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_login2);

        closeButton = findViewById(R.id.close_btn);
        registerText = findViewById(R.id.register);
        phoneEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.code);
        sendCodeButton = findViewById(R.id.send_btn);
        loginButton = findViewById(R.id.login_btn);

        userAgreementText = findViewById(R.id.user_agreement);
        privacyPolicyText = findViewById(R.id.privacy_policy);
        wechatLoginLayout = findViewById(R.id.wechart_login);
        pwdLoginText = findViewById(R.id.pwd_login);
        orderLoginLayout = findViewById(R.id.order_login);
        agreeCheckBox = findViewById(R.id.agree);
        wechatLoginText = findViewById(R.id.wechart_login_text);
        // In dark theme three text colours are overridden. The rest keep their layout colours.
        if (ThemeStore.isDarkTheme(this)) {
            wechatLoginText.setTextColor(Color.parseColor("#666666"));
            userAgreementText.setTextColor(Color.parseColor("#999999"));
            privacyPolicyText.setTextColor(Color.parseColor("#999999"));
        }
        // With no WeChat app id configured, both WeChat-related layouts are hidden together.
        // Otherwise both are shown.
        if (TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId())) {
            orderLoginLayout.setVisibility(View.GONE);
            wechatLoginLayout.setVisibility(View.GONE);
        } else {
            orderLoginLayout.setVisibility(View.VISIBLE);
            wechatLoginLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Built when the activity is constructed, so it exists before any timer posts to it.
     */
    public final LoginHandler countdownHandler = new LoginHandler(this);
    public TimerTask countdownTask;
    public Timer countdownTimer;
    /**
     * Counts down during the countdown and returns to 60 when it reaches 0 or when a new SMS
     * success restarts it.
     */
    public int countdownSeconds = 60;
    public String smsToken;


    /**
     * 验证码倒时
     */
    public void tickCountdown() {
        // The counter is decremented before it is shown. For example, 1 becomes 0 and displays
        // "0s…" for an instant before the reset branch replaces the text.
        countdownSeconds--;
        sendCodeButton.setText(countdownSeconds + "s后可再次发送");
        if (countdownSeconds == 0) {
            countdownTimer.cancel();
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_theme, getTheme()));
            sendCodeButton.setTextColor(getResources().getColor(R.color.white));
            sendCodeButton.setText("获取验证码");
            countdownSeconds = 60;
        }
    }

    public final void closePage() {
        finish();
    }


    public CenterLoadingDialog loadingDialog;

    public final void dismissLoading() {
        // Safe to call before showLoading has ever created the dialog. It is then a no-op.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 提交登录 验证code
     */
    public final void submitLogin() {
        // Double-click protection is applied before validation, so it applies even when a check
        // below fails.
        ClickUtil.preventDoubleClick(loginButton);
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // The checks run in order: empty phone, empty code, phone format, agreement. Only the
        // first failure is shown, so if phone and code are both empty only the phone message
        // appears.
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
        if (agreeCheckBox.isChecked()) {
            doLogin(phone, code);
        } else {
            ToastUtil.showToast("请先同意用户协议和隐私政策");
        }

    }

    public LoginManager loginPresenter;

    /**
     * Filled by doLogin so that the "register now" dialog in the 525 error path can retry with the
     * same phone and code.
     */
    public String phone;
    public String code;

    /**
     * 直接登录
     *
     * @param phone 手机号码
     * @param code  验证码
     */
    public final void doLogin(String phone, String code) {
        // The fields must be stored before login is called, because the 525 callback reads them.
        this.code = code;
        this.phone = phone;
        showLoading("正在登录...");
        // Mode 0 is the normal login; the register dialog uses mode 3. smsToken is still null if
        // no SMS request has succeeded in this activity instance.
        loginPresenter.login(0, phone, code, null, smsToken);
    }

    public SmsSender smsPresenter;


    public final void openPrivacyPolicy() {

        // The URL is built from CloudConfig's host on each click, with type=2 for the privacy
        // page. The user agreement uses type=0.
        AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=2", this, "隐私协议");

    }

    /**
     * Called from initViews and again from onNewIntent. setOnClickListener replaces the previous
     * listener, so repeated calls do not stack handlers.
     */
    public final void init() {
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loginType is set before the permission check because the result can arrive
                // asynchronously, and the callbacks read it to choose the flow.
                loginType = 0;
                checkPermissionAndLogin();
            }
        });

        wechatLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting 1 makes every permission outcome route to startWxLogin instead of
                // submitLogin.
                loginType = 1;
                checkPermissionAndLogin();
            }
        });

        pwdLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPwdLogin();
            }
        });


        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserAgreement();
            }
        });

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
    }

    // 0 直接登录 1 微信登录
    public int loginType = 0;

    public final void openPwdLogin() {
        // Only RESULT_OK is passed up and ends this screen. Any other result leaves the user here.
        startForResult(new Intent(this, LoginPwdActivity2.class), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    setResult(result.getResultCode());
                    finish();
                }
            }
        });
    }

    public final void openRegister() {
        // The result of registering is ignored, so registering does not close this screen.
        RegistActivity.start(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
            }
        });
    }

    /**
     * When the permission is missing, it is requested with code 10000 and the flow continues in
     * the EasyPermissions callbacks. Otherwise the flow chosen by loginType starts at once.
     */
    public void checkPermissionAndLogin() {
        // The result of EasyPermissions.hasPermissions is taken as "every entry in permissions is granted".
        boolean hasPermission = EasyPermissions.hasPermissions(this, permissions);
        // 已经申请过权限，做想做的事
        if (!hasPermission) {

            // 没有申请过权限，现在去申请
            /**
             *@param host Context对象
             *@param rationale  权限弹窗上的提示语。
             *@param requestCode 请求权限的唯一标识码
             *@param perms 一大串权限名称。比如：Manifest.permission.CAMERA
             */
            EasyPermissions.requestPermissions(this, "需要获取以下权限：\n手机唯一识别码", 10000, permissions);
        } else {
            if (loginType == 0) {
                submitLogin();
            } else {
                startWxLogin();
            }
        }
    }

    /**
     * Only an empty phone is rejected here. Format and agreement are checked later, at login. Mode
     * 0 is passed to requestSms.
     */
    public final void sendCode() {
        String phone = phoneEdit.getText().toString();
        if ("".equals(phone)) {
            ToastUtil.showToast("手机号不能为空");
            return;
        }
        smsPresenter.requestSms(phone, 0);

    }

    public final void showLoading(String msg) {
        // The dialog is created once and reused, and only its message changes between calls.
        if (loadingDialog == null) {
            loadingDialog = new CenterLoadingDialog.Builder(this).setTitle("登录").create();
        }

        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result with request code 39172 reruns the permission check, so the chosen login flow
        // can resume.
        if (requestCode == 39172) {
            checkPermissionAndLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Stops the timer so that no further ticks are posted after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean isDeviceSafe() {
        // Returns false whenever ActivityStack already contains this class name; otherwise the
        // base class decides.
        if(ActivityStack.getInstance().contains(LoginActivity2.class.getName())){
            return false;
        }
        return super.isDeviceSafe();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. init then re-registers the click
        // listeners.
        setIntent(intent);
        init();
    }

    //permission request start
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions 回调方法
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // 权限申请成功时调用
        boolean allPermissionGranted = true;
        // The granted list can hold only some of the requested permissions, so every entry of the
        // permissions field must appear before login continues. If one is missing, nothing happens
        // here.
        for (String permission : permissions) {
            if (!perms.contains(permission)) {
                allPermissionGranted = false;
                break;
            }
        }
        if (allPermissionGranted) {
            if (loginType == 0) {
                submitLogin();
            } else {
                startWxLogin();
            }
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 权限申请失败时调用
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(LoginActivity2.this).setTitle("提示").
                setMessage(getResources().getString(R.string.app_name) + "需要您的手机唯一识别码权限，以检测您的账号登录状态是否正常").
                setCancelButton("仍然拒绝", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "仍然拒绝" still goes on with the chosen login without the permission.
                        if (loginType == 0) {
                            submitLogin();
                        } else {
                            startWxLogin();
                        }
                    }
                }).
                setConfirmButton("前往打开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 当拒绝了权限申请时，弹一个dialog提醒用户需要这个权限，用户点击确定之后，将用户引导至手机设置页手动打开。
                        Intent intent = new Intent();
                        // Opens this app's system settings page. Login does not continue from this
                        // button itself.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
        builder.create().show();

    }
    //permission request end

    @Override
    public void onResume() {
        // Any return value other than exactly the empty string, including null, counts as logged
        // in and closes the screen with RESULT_OK.
        if (!"".equals(DebugLog.getToken(LoginActivity2.this))) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onResume();
    }


    public final void openUserAgreement() {
        AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=0", this, "用户协议");
    }

    public final void startWxLogin() {
        // The agreement is checked only here, after the permission step, as submitLogin also does
        // for phone login.
        if (agreeCheckBox.isChecked()) {
            new WxLogin(this).login();
        } else {
            ToastUtil.showToast("请先同意用户协议和隐私政策");
        }
    }

    /**
     * Static and holding only a weak reference, so pending countdown messages do not keep a
     * destroyed activity alive. If the activity has been collected, message 22 is ignored.
     */
    public static class LoginHandler extends Handler {
        public final WeakReference<LoginActivity2> activityRef;

        public LoginHandler(LoginActivity2 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LoginActivity2 loginActivity2 = activityRef.get();
            // Only message 22 has an effect. Any other what value falls through the switch doing
            // nothing.
            switch (msg.what) {
                case 22:
                    super.handleMessage(msg);
                    if (loginActivity2 != null) {
                        loginActivity2.tickCountdown();
                    }
            }
        }

    }
}
