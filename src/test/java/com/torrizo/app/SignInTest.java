/*
 * Drives the app's sign-in, registration and password-recovery screens under Robolectric and
 * checks each outcome against the backend's users. Every test fills a screen's fields, clicks its
 * buttons, then polls with waitFor until a toast, a finishing activity or AppConfig's logged-in
 * flag shows the result; next(...) picks up the activity a screen started. The WeChat tests play
 * both sides of the SDK exchange: tapWeChat reads the SendAuth request out of the intent sent to
 * the WeChat package, and weChatAnswers sends a matching SendAuth.Resp back to WXEntryActivity
 * from a context posing as that package. SMS codes come from SignIn.smsCode, and each screen's
 * resend countdown is cancelled right after a code is sent. The last two tests sign the same user
 * in over raw HTTP with another device id and expect this device to be signed out with a notice,
 * either through the open socket or when the main screen next starts.
 */
package com.torrizo.app;

import static com.torrizo.app.LiveRoomTest.encrypted;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selveno.bdprofile.activity.ForgetPhoneCheckActivity;
import com.selveno.bdprofile.activity.LoginActivity;
import com.selveno.bdprofile.activity.LoginPwdActivity;
import com.selveno.bdprofile.activity.RegistActivity;
import com.selveno.bdprofile.activity.ResetPasswordActivity;
import com.selveno.bdprofile.activity.UserPhoneBindActivity;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;
import com.torrizo.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;

import app.user.WebSocketManager;
import config.AppConfig;
import session.UserSession;

/**
 * Signing in (password, SMS code, WeChat), registering and recovering a password against the
 * backend stand-in's users, from where a user starts each; and one account on one device.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    @Test
    public void signsInWithPhoneAndPasswordFromTheMeTab() throws InterruptedException {
        // The 5 passed to mainScreen matches pages.get(5), the page that is cast to
        // MyPageFragment2; while signed out, its nickname label shows the sign-in prompt.
        MainActivity main = SignIn.mainScreen(context, 5).get();
        MyPageFragment2 me = (MyPageFragment2) main.pages.get(5);
        assertEquals("点击登录", me.nicknameView.getText().toString());
        me.profileLayout.performClick();
        LoginPwdActivity screen = next(main, LoginPwdActivity.class).get();

        // A wrong password comes first: the error toast must appear while the screen stays open
        // and nobody is signed in, so the correct password below proves it is the only change.
        SignIn.submit(screen, "13800000001", "river2025");
        assertTrue(waitFor(() -> "账号或密码错误".equals(SignIn.toast())));
        assertFalse(screen.isFinishing() || AppConfig.getInstance(context).isLoggedIn());

        SignIn.submit(screen, "13800000001", "river2024");
        assertTrue(waitFor(screen::isFinishing));
        // The same fragment instance now shows the user's nickname, so the Me tab refreshes after
        // sign-in without the main screen being rebuilt.
        assertEquals("林晓雨", me.nicknameView.getText().toString());
    }

    @Test
    public void anUnknownPhoneOpensRegistrationAndAnAccountWithoutPasswordTheCodeSignIn() throws InterruptedException {
        LoginPwdActivity screen = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        // An unknown phone sends the user to registration, and a known phone whose account has no
        // password sends them to SMS-code sign-in; neither signs anyone in.
        SignIn.submit(screen, "13900000009", "river2024");
        next(screen, RegistActivity.class);
        SignIn.submit(screen, "13800000003", "river2024");
        next(screen, LoginActivity.class);
        assertFalse(AppConfig.getInstance(context).isLoggedIn());
    }

    @Test
    public void signsInWithAnSmsCode() throws Exception {
        LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        pwd.codeLoginButton.performClick();
        LoginActivity screen = next(pwd, LoginActivity.class).get();
        screen.phoneEdit.setText("13800000003");
        screen.sendCodeButton.performClick();
        // smsToken is set only once the send-code request has returned, so polling on it waits for
        // the code to exist before smsCode reads it.
        assertTrue(waitFor(() -> screen.smsToken != null));
        // the screen's resend countdown would tick on into the next test
        screen.countdownTimer.cancel();
        String code = SignIn.smsCode("13800000003", 0);

        screen.agreeCheck.setChecked(true);
        // Builds a code that cannot match the real one: if the real code is 000000 the wrong one
        // is 000001, otherwise it is 000000.
        screen.codeEdit.setText(code.equals("000000") ? "000001" : "000000");
        screen.loginButton.performClick();
        assertTrue(waitFor(() -> "验证码错误或已过期".equals(SignIn.toast())));
        assertFalse(AppConfig.getInstance(context).isLoggedIn());

        // The real code on the same screen then signs in, so the failed attempt above did not use
        // up or lock the code.
        screen.codeEdit.setText(code);
        screen.loginButton.performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertTrue(AppConfig.getInstance(context).isLoggedIn());
        assertEquals("陈思远", UserSession.getUser(context).getName());
    }

    /** Taps the WeChat button of the password sign-in screen, with the agreement box ticked. */
    private SendAuth.Req tapWeChat(LoginPwdActivity screen) {
        // The box is ticked first; without it the button only toasts and starts nothing, as the
        // WeChat test below checks.
        screen.agreeCheckBox.setChecked(true);
        screen.wxLoginButton.performClick();
        // Robolectric records the started activity instead of running it, so the request sent to
        // WeChat can be read back from its intent and rebuilt from the extras.
        Intent request = shadowOf(context).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        return new SendAuth.Req(request.getExtras());
    }

    /** The WeChat app grants the sign-in with the code and answers to the app's WXEntryActivity. */
    private WXEntryActivity weChatAnswers(SendAuth.Req request, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The state is echoed from the request so that the answer matches the sign-in the app
        // started.
        resp.state = request.state;
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        // The content carries the sendresp URI with the app's configured WeChat app id.
        args.content = "weixin://sendresp?appid=" + AppConfig.getInstance(context).getWxAppId();
        args.bundle = bundle;
        // Overriding getPackageName makes the message appear to come from the WeChat package
        // rather than from this app.
        MMessageActV2.send(new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The send starts an activity, which Robolectric records; its intent must name
        // WXEntryActivity, and it is then used to build and set up that activity by hand.
        Intent answer = shadowOf(context).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    /** The sign-in screen, back in front after WeChat: it closes once the user is signed in. */
    private static void closesOnReturn(ActivityController<LoginPwdActivity> screen) {
        // Pausing and resuming stands for the screen coming back to the front after WeChat; it
        // should finish at that point because a user is now signed in.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    @Test
    public void signsInTheBoundUserWithWeChat() throws Exception {
        SignIn.installWeChat(context);
        ActivityController<LoginPwdActivity> controller = Robolectric.buildActivity(LoginPwdActivity.class).setup();
        LoginPwdActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.wxLoginButton.getVisibility());
        // With the agreement box unticked, the click must only show the agreement toast and send
        // no request to WeChat.
        screen.wxLoginButton.performClick();
        assertEquals("请先同意用户协议和隐私政策", SignIn.toast());
        assertNull(shadowOf(context).getNextStartedActivity());

        SendAuth.Req request = tapWeChat(screen);
        assertEquals("snsapi_userinfo", request.scope);
        // This code belongs to an account that is already bound, so the entry activity signs in
        // directly.
        WXEntryActivity entry = weChatAnswers(request, "wx-code-haifeng");
        assertTrue(waitFor(() -> entry.isFinishing() && AppConfig.getInstance(context).isLoggedIn()));
        assertEquals("周海峰", UserSession.getUser(context).getName());
        closesOnReturn(controller);
    }

    @Test
    public void anUnboundWeChatAccountBindsAPhoneFirst() throws Exception {
        SignIn.installWeChat(context);
        ActivityController<LoginPwdActivity> screen = Robolectric.buildActivity(LoginPwdActivity.class).setup();
        // This code belongs to an account with no phone bound: the entry activity finishes without
        // signing in and opens the phone-binding screen instead.
        WXEntryActivity entry = weChatAnswers(tapWeChat(screen.get()), "wx-code-qingfeng");
        assertTrue(waitFor(entry::isFinishing));
        UserPhoneBindActivity bind = next(entry, UserPhoneBindActivity.class).get();
        assertFalse(AppConfig.getInstance(context).isLoggedIn());

        bind.phoneInput.setText("13900000036");
        bind.sendCodeView.performClick();
        assertTrue(waitFor(() -> bind.smsToken != null));
        bind.countdownTimer.cancel();
        bind.codeInput.setText(SignIn.smsCode("13900000036", 3));
        bind.submitButton.performClick();
        // Binding the phone with its SMS code is what completes the sign-in.
        assertTrue(waitFor(() -> bind.isFinishing() && AppConfig.getInstance(context).isLoggedIn()));
        assertEquals("江上清风", UserSession.getUser(context).getName());
        // The user id is kept so the second WeChat sign-in below can be shown to reach the same
        // account.
        String userId = UserSession.getUser(context).getId();
        closesOnReturn(screen);

        // bound now: the next WeChat sign-in signs straight in
        SignIn.signOut(context);
        LoginPwdActivity second = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        WXEntryActivity again = weChatAnswers(tapWeChat(second), "wx-code-qingfeng");
        assertTrue(waitFor(() -> again.isFinishing() && AppConfig.getInstance(context).isLoggedIn()));
        // No binding screen is started this time, and the id matches the one bound above.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(userId, UserSession.getUser(context).getId());
    }

    @Test
    public void registersANewPhoneWhichThenSignsInByPassword() throws Exception {
        // The random suffix lies between 1000 and 9999, so the phone is always 11 digits, e.g.
        // 1370000 + 4821 gives 13700004821, and is unlikely to repeat between runs.
        String phone = "1370000" + (1000 + new java.util.Random().nextInt(9000));
        ActivityController<LoginPwdActivity> login = Robolectric.buildActivity(LoginPwdActivity.class).setup();
        login.get().registerButton.performClick();
        RegistActivity screen = next(login.get(), RegistActivity.class).get();
        screen.phoneInput.setText(phone);
        screen.sendCodeButton.performClick();
        assertTrue(waitFor(() -> screen.smsToken != null));
        screen.countdownTimer.cancel();
        screen.codeInput.setText(SignIn.smsCode(phone, 1));
        screen.passwordInput.setText("lake2026");
        screen.agreeCheckBox.setChecked(true);
        screen.registButton.performClick();
        assertTrue(waitFor(screen::isFinishing));
        // A new account's default name is the prefix plus phone.substring(7), the last four
        // digits: 4821 for 13700004821.
        assertEquals("用户" + phone.substring(7), UserSession.getUser(context).getName());

        SignIn.signOut(context);
        login.destroy();
        // Signing in by password with the new phone shows that registration stored the password.
        SignIn.asUser(context, phone, "lake2026");
        SignIn.signOut(context);

        // the phone is taken now
        RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
        again.phoneInput.setText(phone);
        again.sendCodeButton.performClick();
        assertTrue(waitFor(() -> again.smsToken != null));
        again.countdownTimer.cancel();
        again.codeInput.setText(SignIn.smsCode(phone, 1));
        again.passwordInput.setText("lake2027");
        again.agreeCheckBox.setChecked(true);
        again.registButton.performClick();
        // The code step still succeeds, but registering with the phone a second time is refused
        // with the already-registered toast.
        assertTrue(waitFor(() -> "该手机号已注册".equals(SignIn.toast())));
        assertFalse(AppConfig.getInstance(context).isLoggedIn());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        LoginPwdActivity pwd = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        pwd.forgetButton.performClick();
        ForgetPhoneCheckActivity check = next(pwd, ForgetPhoneCheckActivity.class).get();
        check.phoneEdit.setText("13800000002");
        check.sendCodeButton.performClick();
        assertTrue(waitFor(() -> check.smsToken != null));
        check.countdownTimer.cancel();
        check.codeEdit.setText(SignIn.smsCode("13800000002", 2));
        check.submitButton.performClick();
        ResetPasswordActivity reset = next(check, ResetPasswordActivity.class).get();

        reset.passwordInput.setText("ab12");
        reset.confirmInput.setText("ab12");
        reset.submitButton.performClick();
        // The four-character password fails the format check synchronously, so no waitFor is
        // needed and the reset screen stays open.
        assertEquals("请输6-20位包含数字和字母的密码", SignIn.toast());

        reset.passwordInput.setText("harbor99");
        reset.confirmInput.setText("harbor99");
        reset.submitButton.performClick();
        assertTrue(waitFor(reset::isFinishing));
        assertEquals("修改成功", SignIn.toast());

        // The original password screen is still alive behind the reset flow; a different password
        // fails there, and only the new one signs in.
        SignIn.submit(pwd, "13800000002", "harbor88");
        assertTrue(waitFor(() -> "账号或密码错误".equals(SignIn.toast())));
        SignIn.submit(pwd, "13800000002", "harbor99");
        assertTrue(waitFor(() -> AppConfig.getInstance(context).isLoggedIn()));
    }

    /** Signs the user in as another phone does: the login request with that phone's device id. */
    private static int signInOnAnotherPhone(String phone, String password) throws Exception {
        // Each value goes through LiveRoomTest.encrypted; distinguish carries a device id other
        // than this device's, so the backend records a sign-in from a second phone.
        String query = "userName=" + encrypted(phone) + "&password=" + encrypted(password)
                + "&loginType=0&distinguish=" + encrypted("another-phone");
        HttpURLConnection connection = LiveRoomTest.request("background/api/entrance/login?" + query, null, "");
        int status = connection.getResponseCode();
        // The body is read to the end before the status is returned.
        connection.getInputStream().readAllBytes();
        return status;
    }

    private static boolean socketOpen() {
        WebSocketManager sockets = WebSocketManager.instance;
        // Every link from the manager to the channel is checked for null, so any missing link
        // counts as a closed socket, as does an inactive channel.
        return sockets != null && sockets.socket != null && sockets.socket.connection != null
                && sockets.socket.connection.channel != null && sockets.socket.connection.channel.isActive();
    }

    /** Signed out with the login-elsewhere notice. */
    private void assertSignedOutElsewhere() throws InterruptedException {
        assertTrue("signed out", waitFor(() -> !AppConfig.getInstance(context).isLoggedIn()));
        // The notice dialog can appear after the sign-out, so it is polled separately rather than
        // asserted right away.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("您的账号在其他设备登录，如果这不是您的操作，请及时修改您的登录密码。",
                ((MyAlertDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString());
    }

    @Test
    public void aSignInOnAnotherPhoneSignsThisOneOut() throws Exception {
        SignIn.mainScreen(context, 5);
        SignIn.asUser(context, "13800000001", "river2024");
        assertTrue("socket open", waitFor(SignInTest::socketOpen));

        // 200 means the other phone's sign-in was accepted; the notice then has to reach this
        // device through the open socket.
        assertEquals(200, signInOnAnotherPhone("13800000001", "river2024"));
        assertSignedOutElsewhere();
    }

    @Test
    public void aSignInElsewhereWhileTheSocketWasClosedIsFoundAsTheMainScreenStarts() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        assertTrue("socket open", waitFor(SignInTest::socketOpen));
        // With the socket down, this device cannot hear about the other sign-in, so it is still
        // signed in locally afterwards.
        WebSocketManager.instance.disconnect();
        assertTrue("socket closed", waitFor(() -> !socketOpen()));
        assertEquals(200, signInOnAnotherPhone("13800000001", "river2024"));
        assertTrue(AppConfig.getInstance(context).isLoggedIn());

        // Starting the main screen is what must detect the sign-in elsewhere and sign this device
        // out.
        SignIn.mainScreen(context, 1);
        assertSignedOutElsewhere();
    }
}
