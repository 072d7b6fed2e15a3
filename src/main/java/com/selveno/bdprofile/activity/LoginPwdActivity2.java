/*
 * Second password sign-in screen, which adds a runtime check for the phone-state permission before
 * each login attempt. The login button goes through checkPermissionsAndLogin, which either logs in
 * directly or asks through EasyPermissions. onRequestPermissionsResult forwards the answer so that
 * onPermissionsGranted or onPermissionsDenied runs, and both can end in attemptLogin. The
 * LoginManager callback dismisses the shared loading dialog and closes the screen with RESULT_OK
 * on success. Listeners are attached by init, both from initViews and again from onNewIntent, and
 * depend on the view fields that initData fills.
 */
package com.selveno.bdprofile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.ActivityStack;

import util.ClickUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.CenterLoadingDialog;

import debug.DebugLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.user.LoginManager;

import pub.devrel.easypermissions.EasyPermissions;

import app.bridge.AppRouter;

import app.theme3.StatusBarUtil;

import app.toast.ToastUtil;

import validator.PhoneValidator;

/**
 * 描述：密码登录
 */
public class LoginPwdActivity2 extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    public BaseImageView closeButton;
    public TextView registerButton;
    public TextView forgetButton;
    public TextView showPasswordButton;
    public Button loginButton;
    public CheckBox agreeCheckBox;
    public EditText phoneInput;
    public EditText passwordInput;
    public TextView codeLoginView;
    public TextView userAgreementView;
    public TextView privacyPolicyView;

    public LoginManager loginPresenter;
    public CenterLoadingDialog loadingDialog;

    public boolean passwordVisible = false;

    /**
     * Builds the presenter and then attaches listeners through init. The view fields init uses are
     * assigned only in initData, so initData must run first.
     */
    @Override
    public void initViews() {
        // On success the screen closes with RESULT_OK. Error 2023 closes it with result code 101,
        // the same path the code-login link takes, and error 525 opens registration; the toast
        // appears for every error.
        loginPresenter = new LoginManager(this, this, new LoginManager.LoginCallback2() {
            @Override
            public void onSuccess(User user) {
                dismissLoadingDialog();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(int errorCode, String msg) {
                dismissLoadingDialog();
                if (errorCode == 2023) {
                    finishWithResult();
                }
                if (errorCode == 525) {
                    openRegister();
                }
                ToastUtil.showToast(msg);
            }

            @Override
            public void onMessage(String msg) {
                ToastUtil.showToast(msg);
            }
        });
        init();
    }

    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_login_pwd2);
        closeButton = findViewById(R.id.close_btn);
        registerButton = findViewById(R.id.register);
        phoneInput = findViewById(R.id.phone);
        passwordInput = findViewById(R.id.pwd);
        loginButton = findViewById(R.id.login_btn);
        forgetButton = findViewById(R.id.forget);
        codeLoginView = findViewById(R.id.code_login);
        showPasswordButton = findViewById(R.id.show_btn);
        agreeCheckBox = findViewById(R.id.agree);
        userAgreementView = findViewById(R.id.user_agreement);
        privacyPolicyView = findViewById(R.id.privacy_policy);
    }

    /**
     * Empty override: no login check runs from this screen.
     */
    @Override
    public void checkLogin() {

    }

    /**
     * Returns false when ActivityStack already holds an entry under this class name; otherwise the
     * base class decides.
     */
    @Override
    public boolean isDeviceSafe() {
        if (ActivityStack.getInstance().contains(LoginPwdActivity2.class.getName())) {
            return false;
        }
        return super.isDeviceSafe();
    }

    /**
     * Switches by changing the input type rather than a transformation method, and the label names
     * the next action. No cursor reset is done here, unlike in LoginPwdActivity.
     */
    public final void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPasswordButton.setText("显示");
            passwordVisible = false;
        } else {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPasswordButton.setText("隐藏");
            passwordVisible = true;
        }
    }

    public final void closeActivity() {
        finish();
    }

    /**
     * Returns result code 101 to the launcher; both the code-login link and error 2023 use this
     * path.
     */
    public final void finishWithResult() {
        setResult(101);
        finish();
    }

    public final void openForgetPhone() {
        Intent intent = new Intent(this, ForgetPhoneCheckActivity.class);
        startActivity(intent);

    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Uses the same validation order as LoginPwdActivity.attemptLogin and stops at the first
     * failing check: empty phone, empty password, phone format, then agreement. When every check
     * passes, the dialog is shown and the presenter is called with 1 as its first argument and
     * null in the third and fifth slots.
     */
    public final void attemptLogin() {
        ClickUtil.preventDoubleClick(loginButton);
        // Store values at the time of the login attempt.
        String phone = phoneInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        if ("".equals(phone)) {
            ToastUtil.showToast("手机号不能为空");
            return;
        }
        if ("".equals(pwd)) {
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
        showLoadingDialog("正在登录...");
        loginPresenter.login(1,phone,null, pwd,null);
    }

    public final void openPrivacyPolicy() {
        AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=2", this, "隐私协议");
    }

    /**
     * Launches registration through the base startForResult with a plain intent; the returned
     * result is ignored.
     */
    public final void openRegister() {
        Intent intent = new Intent(this, RegistActivity.class);
        startForResult(intent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
            }
        });
    }

    /**
     * Request code passed to EasyPermissions. The granted and denied handlers do not compare it,
     * so every request code gets the same handling.
     */
    public static final int REQUEST_LOGIN = 10000;
    /**
     * The permissions needed before login; onPermissionsGranted proceeds only when every entry
     * appears in the granted list.
     */
    public final String[] phonePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Logs in at once when the permission is already held. Otherwise it shows the rationale and
     * asks, and the outcome arrives later through onPermissionsGranted or onPermissionsDenied.
     */
    public void checkPermissionsAndLogin() {
        if (EasyPermissions.hasPermissions(this, phonePermissions)) {
            attemptLogin();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "需要获取以下权限：\n手机唯一识别码",
                    REQUEST_LOGIN,
                    phonePermissions);
        }
    }

    public final void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new CenterLoadingDialog.Builder(this).setTitle("登录").create();
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public final void openUserAgreement() {
        AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=0", this, "用户协议");
    }

    private final int REQUEST_SETTING_LOGIN = 39172;

    /**
     * A result under REQUEST_SETTING_LOGIN reruns the permission check. If the permission is now
     * held, this logs in directly; otherwise the request is shown again. Other codes go only to
     * the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_SETTING_LOGIN) {
            checkPermissionsAndLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reattaches every listener through init when the activity is reused with a new intent.
     * setOnClickListener replaces the previous listener, so listeners do not stack.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把结果交给EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Checked before super.onResume: the screen closes with result code 200 whenever DebugLog
     * returns anything other than the empty string. A null token also counts as non-empty, because
     * "".equals(null) is false.
     */
    @Override
    public void onResume() {
        if (!"".equals(DebugLog.getToken(this))) {
            setResult(200);
            this.finish();
        }
        super.onResume();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // perms is copied into a set for the lookups. Login proceeds only if every
        // phonePermissions entry is present; a grant list without READ_PHONE_STATE, for example,
        // does nothing here.
        Set<String> phonePerms = new HashSet<>(perms);
        boolean isPermissionGranted = true;
        for (String permission : phonePermissions) {
            if (!phonePerms.contains(permission)) {
                isPermissionGranted = false;
                break;
            }
        }
        if (isPermissionGranted) {
            //权限通过后执行的方法
            attemptLogin();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A new dialog is built on each denial. Its cancel button logs in without the permission,
        // and its confirm button opens this app's system settings page through a package URI built
        // from getPackageName.
        MyAlertDialog dialog =
                new MyAlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(getResources().getString(R.string.app_name) + "需要您的手机唯一识别码权限，已检测您的账号登录状态是否正常")
                        .setCancelButton("仍然拒绝", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                attemptLogin();
                            }
                        })
                        .setConfirmButton("前往打开", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //打开设置
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);

                            }
                        }).create();
        dialog.show();
    }

    /**
     * Each view gets its own listener. The login button goes through the permission check rather
     * than straight to attemptLogin, and the code-login link finishes with result 101 instead of
     * opening another screen.
     */
    public final void init() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegister();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionsAndLogin();
            }
        });
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForgetPhone();
            }
        });
        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePasswordVisibility();
            }
        });
        codeLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        userAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserAgreement();
            }
        });
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacyPolicy();
            }
        });
    }
}
