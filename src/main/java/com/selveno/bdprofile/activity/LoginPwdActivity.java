/*
 * Password sign-in screen: it checks the phone number and password locally, then hands them to a
 * LoginManager presenter. The presenter's callback closes the screen with RESULT_OK on success, or
 * routes to the code-login or registration screen on specific error codes. initData inflates the
 * layout and fills the view fields. initViews reads those fields, wires every clickable view to
 * the single onClick dispatcher and registers with the default EventBus; onDestroy unregisters it.
 * A shared loadingDialog is created lazily on the first login attempt and dismissed on every
 * callback path, and onResume closes the screen as soon as AppConfig reports a logged-in state.
 */
package com.selveno.bdprofile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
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
import androidx.fragment.app.FragmentActivity;

import core.ActivityStack;
import config.AppConfig;

import util.ClickUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.CenterLoadingDialog;

import app.user.LoginManager;

import loginevent.JgInitEvent;
import loginevent.JgLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;


import app.bridge.AppRouter;

import app.theme3.StatusBarUtil;

import app.toast.ToastUtil;

import validator.PhoneValidator;

import app.wechat.WxLogin;

/**
 * 描述：密码登录
 */
public class LoginPwdActivity extends BaseActivity implements View.OnClickListener {

    public ImageView closeButton;
    public TextView registerButton;
    public TextView forgetButton;
    public TextView showPasswordButton;
    public TextView userAgreementView;
    public TextView privacyPolicyView;
    public Button loginButton;
    public CheckBox agreeCheckBox;
    public EditText phoneInput;
    public EditText passwordInput;
    public BaseImageView codeLoginButton;
    public BaseImageView wxLoginButton;
    public BaseImageView jgLoginButton;

    public LoginManager loginPresenter;
    public CenterLoadingDialog loadingDialog;

    public boolean passwordVisible = false;

    /**
     * Starts this screen from any Context. A non-Activity context, such as an Application, has no
     * task to join, so FLAG_ACTIVITY_NEW_TASK is added only in that case.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginPwdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts this screen through the fragment's result launcher so that callback receives the
     * ActivityResult. When the fragment has no activity, getActivity returns null and the call
     * does nothing.
     */
    public static void launchForResult(BaseFragment fragment, ActivityResultCallback<ActivityResult> callback) {
        FragmentActivity activity = fragment.getActivity();
        if (null == activity) return;
        fragment.launchActivityForResult(new Intent(activity, LoginPwdActivity.class), callback);
    }

    /**
     * Reads view fields that are assigned only in initData, so initData must have run before this
     * method.
     */
    @Override
    public void initViews() {
        // The registration is guarded because EventBus throws when the same subscriber is
        // registered twice; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // WeChat login is offered only when AppConfig holds a WeChat app id.
        if (TextUtils.isEmpty(AppConfig.getInstance(this).getWxAppId())) {
            wxLoginButton.setVisibility(View.GONE);
        } else {
            wxLoginButton.setVisibility(View.VISIBLE);
        }
        // Every callback path dismisses the dialog shown by attemptLogin. Success returns
        // RESULT_OK to the launcher and closes the screen. Error 2023 opens the code-login screen
        // and error 525 opens registration, and the message toast appears for every error, these
        // two included.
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
                    openLoginActivity();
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
        registerButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
        codeLoginButton.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        jgLoginButton.setOnClickListener(this);
    }

    /**
     * Status bar and layout are set before the lookups, because findViewById finds views only in
     * the content that is already inflated.
     */
    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_login_pwd);
        closeButton = findViewById(R.id.close_btn);
        registerButton = findViewById(R.id.register);
        phoneInput = findViewById(R.id.phone);
        passwordInput = findViewById(R.id.pwd);
        loginButton = findViewById(R.id.login_btn);
        forgetButton = findViewById(R.id.forget);
        codeLoginButton = findViewById(R.id.code_login);
        showPasswordButton = findViewById(R.id.show_btn);
        agreeCheckBox = findViewById(R.id.agree);
        userAgreementView = findViewById(R.id.user_agreement);
        privacyPolicyView = findViewById(R.id.privacy_policy);
        wxLoginButton = findViewById(R.id.wx_login);
        jgLoginButton = findViewById(R.id.jg_login);
        // This login.LoginManager singleton is a different class from the app.user.LoginManager
        // presenter field; its isEnabled flag decides whether code login is offered.
        codeLoginButton.setVisibility(login.LoginManager.getInstance().isEnabled() ? View.VISIBLE : View.GONE);
        boolean isLoggedIn = login.LoginManager.getInstance().checkLoggedIn(this);
        // The jg button is visible only when checkLoggedIn and isInSession are both true; logged
        // in but not in session, for example, gives GONE. Any logged-in state then triggers
        // notifyLogout on the same singleton.
        jgLoginButton.setVisibility(!isLoggedIn || !login.LoginManager.getInstance().isInSession() ? View.GONE : View.VISIBLE);
        if (isLoggedIn) {
            login.LoginManager.getInstance().notifyLogout(this);
        }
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
        if (ActivityStack.getInstance().contains(LoginPwdActivity.class.getName())) {
            return false;
        }
        return super.isDeviceSafe();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把结果交给EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The check runs before super.onResume. A login recorded in AppConfig while this screen was
     * paused therefore closes it with RESULT_OK when it returns to the foreground.
     */
    @Override
    public void onResume() {
        if (AppConfig.getInstance(this).isLoggedIn()) {
            setResult(RESULT_OK);
            finish();
        }
        super.onResume();
    }

    /**
     * Switches between the password mask and plain text, and the label names the action the next
     * tap performs (显示 shows, 隐藏 hides). The cursor is put back at the end of the text so typing
     * continues after the last character.
     */
    public final void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordButton.setText("显示");
            passwordVisible = false;
        } else {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPasswordButton.setText("隐藏");
            passwordVisible = true;
        }
        Editable etable = passwordInput.getText();
        Selection.setSelection(etable, etable.length());
    }

    /**
     * Opens the code-login screen. The returned result is ignored and this screen is not finished,
     * so it stays underneath.
     */
    public final void openLoginActivity() {
        LoginActivity.start(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
            }
        });
    }

    public final void openForgetPhone() {
        Intent intent = new Intent(this, ForgetPhoneCheckActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing when no login attempt has created the dialog yet.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: empty phone, empty
     * password, phone format, then the agreement box. An empty phone with an unchecked box, for
     * example, reports only the empty phone. A whitespace-only entry is not empty here, so it
     * reaches the format check. Only when every check passes is the dialog shown and the presenter
     * called, with 1 as its first argument and null in the third and fifth slots.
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
        loginPresenter.login(1, phone, null, pwd, null);
    }

    public final void openPrivacyPolicy() {
        // The URL is rebuilt from the CloudConfig host on each call, so the current host is used;
        // only the type query value differs from openUserAgreement.
        AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=2", this, "隐私协议");
    }

    /**
     * Opens registration; the returned result is ignored.
     */
    public final void openRegister() {
        RegistActivity.start(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
            }
        });
    }

    /**
     * The dialog is built once and reused, and each call only replaces its message before showing
     * it.
     */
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

    /**
     * Applies the same agreement gate as attemptLogin but needs no phone or password. A fresh
     * WxLogin is created for each tap.
     */
    public final void startWxLogin() {
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.showToast("请先同意用户协议和隐私政策");
            return;
        }
        WxLogin wxLogin = new WxLogin(this);
        wxLogin.login();
    }

    /**
     * Delivered on the main thread because it changes a view. Once AppConfig reports a logged-in
     * user it does nothing; otherwise it reveals the jg button and calls notifyLogout on the
     * login.LoginManager singleton.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doJGInitSuccess(JgInitEvent event) {
        if (AppConfig.getInstance(this).isLoggedIn()) {
            return;
        }
        jgLoginButton.setVisibility(View.VISIBLE);
        login.LoginManager.getInstance().notifyLogout(this);
    }

    /**
     * Delivered on the main thread and returns without effect when AppConfig reports a logged-in
     * user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doJGLoginSuccess(JgLoginEvent event) {
        if (!AppConfig.getInstance(this).isLoggedIn()) {
            throw null;
        }
    }

    /**
     * Matches the tapped view by identity against the fields, and a view not listed does nothing.
     * The jg button only calls notifyLogout here.
     */
    @Override
    public void onClick(View view) {
        if (view == registerButton) {
            openRegister();
        } else if (view == closeButton) {
            this.finish();
        } else if (view == loginButton) {
            attemptLogin();
        } else if (view == wxLoginButton) {
            startWxLogin();
        } else if (view == forgetButton) {
            openForgetPhone();
        } else if (view == showPasswordButton) {
            togglePasswordVisibility();
        } else if (view == codeLoginButton) {
            openLoginActivity();
        } else if (view == privacyPolicyView) {
            openPrivacyPolicy();
        } else if (view == userAgreementView) {
            openUserAgreement();
        } else if (view == jgLoginButton) {
            login.LoginManager.getInstance().notifyLogout(this);
        }
    }

    /**
     * Dismisses the dialog so it does not outlive the window, then unregisters so that EventBus
     * stops delivering events to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Only forwards to the base class; unlike LoginPwdActivity2, it does not rewire listeners
     * here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
