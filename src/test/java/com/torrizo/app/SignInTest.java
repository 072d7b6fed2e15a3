package com.torrizo.app;

import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.selveno.bdconnector.TokenRefresher;
import com.selveno.bdprofile.activity.ForgetPhoneCheckActivity;
import com.selveno.bdprofile.activity.LoginActivity;
import com.selveno.bdprofile.activity.LoginPwdActivity;
import com.selveno.bdprofile.activity.ResetPasswordActivity;
import com.selveno.bdprofile.activity.RegistActivity;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.BackendProcess;
import com.torrizo.app.host.SignIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.network.RetrofitManager;
import config.AppConfig;
import core.ActivityStack;
import login.LoginChecker;
import session.UserSession;

/**
 * Signing in, registering and recovering a password against the backend stand-in's users, from
 * where a user starts each on the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Application context;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendProcess.start();
    }

    @Before
    public void setUp() {
        RetrofitManager.instances.clear();
        TokenRefresher.instance = null;
        AppConfig.instance = null;
        ActivityStack.instance = null;
        UserSession.loaded = false;
        context = ApplicationProvider.getApplicationContext();
        LoginChecker.logout(context);
    }

    private ActivityController<MainActivity> meTab() throws InterruptedException {
        MainActivity.launch(context, 5, null);
        Intent intent = shadowOf(context).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MyPageFragment2 me = (MyPageFragment2) controller.get().pages.get(5);
        assertEquals("点击登录", me.nicknameView.getText().toString());
        return controller;
    }

    @Test
    public void signsInWithPhoneAndPasswordFromTheMeTab() throws InterruptedException {
        ActivityController<MainActivity> main = meTab();
        MyPageFragment2 me = (MyPageFragment2) main.get().pages.get(5);
        me.profileLayout.performClick();
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginPwdActivity.class.getName(), login.getComponent().getClassName());

        LoginPwdActivity screen = Robolectric.buildActivity(LoginPwdActivity.class, login).setup().get();
        SignIn.submit(screen, "13800000001", "river2025");
        assertTrue(waitFor(() -> "账号或密码错误".equals(SignIn.toast())));
        assertFalse(screen.isFinishing() || AppConfig.getInstance(context).isLoggedIn());

        SignIn.submit(screen, "13800000001", "river2024");
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("林晓雨", me.nicknameView.getText().toString());
    }

    @Test
    public void anUnknownPhoneOpensRegistrationAndAnAccountWithoutPasswordTheCodeSignIn() throws InterruptedException {
        LoginPwdActivity screen = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        SignIn.submit(screen, "13900000009", "river2024");
        next(screen, RegistActivity.class);
        SignIn.submit(screen, "13800000003", "river2024");
        next(screen, LoginActivity.class);
        assertFalse(AppConfig.getInstance(context).isLoggedIn());
    }

    /** The activity the screen started last, built and set up as Android would. */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) throws InterruptedException {
        assertTrue(waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && type.getName().equals(intent.getComponent().getClassName());
        }));
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void signsInWithAnSmsCode() throws Exception {
        LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        pwd.codeLoginButton.performClick();
        LoginActivity screen = next(pwd, LoginActivity.class);
        screen.phoneEdit.setText("13800000003");
        screen.sendCodeButton.performClick();
        assertTrue(waitFor(() -> screen.smsToken != null));
        String code = SignIn.smsCode("13800000003", 0);

        screen.agreeCheck.setChecked(true);
        screen.codeEdit.setText(code.equals("000000") ? "000001" : "000000");
        screen.loginButton.performClick();
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(SignIn.toast())));
        assertFalse(AppConfig.getInstance(context).isLoggedIn());

        screen.codeEdit.setText(code);
        screen.loginButton.performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertTrue(AppConfig.getInstance(context).isLoggedIn());
        assertEquals("陈思远", UserSession.getUser(context).getName());
    }

    @Test
    public void registersANewPhoneWhichThenSignsInByPassword() throws Exception {
        String phone = "1370000" + (1000 + new java.util.Random().nextInt(9000));
        ActivityController<LoginPwdActivity> login = Robolectric.buildActivity(LoginPwdActivity.class).setup();
        LoginPwdActivity pwd = login.get();
        pwd.registerButton.performClick();
        RegistActivity screen = next(pwd, RegistActivity.class);
        screen.phoneInput.setText(phone);
        screen.sendCodeButton.performClick();
        assertTrue(waitFor(() -> screen.smsToken != null));
        screen.codeInput.setText(SignIn.smsCode(phone, 1));
        screen.passwordInput.setText("lake2026");
        screen.agreeCheckBox.setChecked(true);
        screen.registButton.performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("用户" + phone.substring(7), UserSession.getUser(context).getName());

        SignIn.signOut(context);
        login.destroy();
        SignIn.asUser(context, phone, "lake2026");
        SignIn.signOut(context);

        // the phone is taken now
        RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
        again.phoneInput.setText(phone);
        again.sendCodeButton.performClick();
        assertTrue(waitFor(() -> again.smsToken != null));
        again.codeInput.setText(SignIn.smsCode(phone, 1));
        again.passwordInput.setText("lake2027");
        again.agreeCheckBox.setChecked(true);
        again.registButton.performClick();
        assertTrue(waitFor(() -> "该手机号已注册".equals(SignIn.toast())));
        assertFalse(AppConfig.getInstance(context).isLoggedIn());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        ActivityController<LoginPwdActivity> login = Robolectric.buildActivity(LoginPwdActivity.class).setup();
        LoginPwdActivity pwd = login.get();
        pwd.forgetButton.performClick();
        ForgetPhoneCheckActivity check = next(pwd, ForgetPhoneCheckActivity.class);
        check.phoneEdit.setText("13800000002");
        check.sendCodeButton.performClick();
        assertTrue(waitFor(() -> check.smsToken != null));
        check.pwdEdit.setText(SignIn.smsCode("13800000002", 2));
        check.submitButton.performClick();
        ResetPasswordActivity reset = next(check, ResetPasswordActivity.class);

        reset.passwordInput.setText("ab12");
        reset.confirmInput.setText("ab12");
        reset.submitButton.performClick();
        assertEquals("请输6-20位包含数字和字母的密码", SignIn.toast());

        reset.passwordInput.setText("harbor99");
        reset.confirmInput.setText("harbor99");
        reset.submitButton.performClick();
        assertTrue(waitFor(reset::isFinishing));
        assertEquals("修改成功", SignIn.toast());

        SignIn.submit(pwd, "13800000002", "harbor88");
        assertTrue(waitFor(() -> "账号或密码错误".equals(SignIn.toast())));
        SignIn.submit(pwd, "13800000002", "harbor99");
        assertTrue(waitFor(() -> AppConfig.getInstance(context).isLoggedIn()));
    }
}
