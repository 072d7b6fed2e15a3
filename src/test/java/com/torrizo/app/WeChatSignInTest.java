package com.torrizo.app;

import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.selveno.bdconnector.TokenRefresher;
import com.selveno.bdprofile.activity.LoginPwdActivity;
import com.selveno.bdprofile.activity.UserPhoneBindActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torrizo.app.host.BackendProcess;
import com.torrizo.app.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import app.network.RetrofitManager;
import app.wechat.RetrofitClient;
import app.wechat.WxApiManager;
import config.AppConfig;
import core.ActivityStack;
import login.LoginChecker;
import session.UserSession;

/**
 * Signing in with WeChat from the password sign-in screen: the WeChat app (installed here by the
 * test, which plays its part) answers the sign-in request, and the backend stand-in plays WeChat's
 * sign-in server with its seeded WeChat accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatSignInTest {

    private Application context;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendProcess.start();
    }

    @Before
    public void setUp() throws Exception {
        RetrofitManager.instances.clear();
        RetrofitClient.instance = null;
        WxApiManager.instance = null;
        TokenRefresher.instance = null;
        AppConfig.instance = null;
        ActivityStack.instance = null;
        UserSession.loaded = false;
        context = ApplicationProvider.getApplicationContext();
        LoginChecker.logout(context);
        // the WeChat app, signed as the SDK checks
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(context.getPackageManager()).installPackage(weChat);
    }

    /** Taps the WeChat button of the password sign-in screen, with the agreement box ticked. */
    private SendAuth.Req tapWeChat(LoginPwdActivity screen) {
        screen.agreeCheckBox.setChecked(true);
        screen.wxLoginButton.performClick();
        Intent request = shadowOf(context).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        return new SendAuth.Req(request.getExtras());
    }

    /** The WeChat app grants the sign-in with the code and answers to the app's WXEntryActivity. */
    private WXEntryActivity weChatAnswers(SendAuth.Req request, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = request.state;
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.content = "weixin://sendresp?appid=" + AppConfig.getInstance(context).getWxAppId();
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent answer = shadowOf(context).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    /** The sign-in screen, back in front after WeChat: it closes once the user is signed in. */
    private static void closesOnReturn(ActivityController<LoginPwdActivity> screen) {
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    @Test
    public void signsInTheBoundUserWithWeChat() throws InterruptedException {
        ActivityController<LoginPwdActivity> controller = Robolectric.buildActivity(LoginPwdActivity.class).setup();
        LoginPwdActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.wxLoginButton.getVisibility());
        screen.wxLoginButton.performClick();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.selveno.bdviews.R.id.message);
        assertEquals("请先同意用户协议和隐私政策", toast.getText().toString());
        assertNull(shadowOf(context).getNextStartedActivity());

        SendAuth.Req request = tapWeChat(screen);
        assertEquals("snsapi_userinfo", request.scope);
        WXEntryActivity entry = weChatAnswers(request, "wx-code-haifeng");
        assertTrue(waitFor(() -> entry.isFinishing() && AppConfig.getInstance(context).isLoggedIn()));
        assertEquals("周海峰", UserSession.getUser(context).getName());
        closesOnReturn(controller);
    }

    @Test
    public void anUnboundWeChatAccountBindsAPhoneFirst() throws Exception {
        ActivityController<LoginPwdActivity> screen = Robolectric.buildActivity(LoginPwdActivity.class).setup();
        WXEntryActivity entry = weChatAnswers(tapWeChat(screen.get()), "wx-code-qingfeng");
        assertTrue(waitFor(entry::isFinishing));
        Intent bindIntent = shadowOf(entry).getNextStartedActivity();
        assertEquals(UserPhoneBindActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertFalse(AppConfig.getInstance(context).isLoggedIn());

        UserPhoneBindActivity bind = Robolectric.buildActivity(UserPhoneBindActivity.class, bindIntent).setup().get();
        bind.phoneInput.setText("13900000036");
        bind.sendCodeView.performClick();
        assertTrue(waitFor(() -> bind.smsToken != null));
        bind.codeInput.setText(smsCode("13900000036"));
        bind.submitButton.performClick();
        assertTrue(waitFor(() -> bind.isFinishing() && AppConfig.getInstance(context).isLoggedIn()));
        assertEquals("江上清风", UserSession.getUser(context).getName());
        String userId = UserSession.getUser(context).getId();
        closesOnReturn(screen);

        login.LoginManager.getInstance().unbindAccount(context);
        assertFalse(AppConfig.getInstance(context).isLoggedIn());
        LoginPwdActivity second = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        WXEntryActivity again = weChatAnswers(tapWeChat(second), "wx-code-qingfeng");
        assertTrue(waitFor(() -> again.isFinishing() && AppConfig.getInstance(context).isLoggedIn()));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(userId, UserSession.getUser(context).getId());
    }

    /** The last phone-binding code (type 3) the stand-in's SMS gateway sent to the phone. */
    private static String smsCode(String phone) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("backend.home"), "sms-outbox.txt"), StandardCharsets.UTF_8);
        String code = null;
        for (String line : lines) {
            String[] parts = line.split("\t");
            if (parts[0].equals(phone) && parts[1].equals("3")) {
                code = parts[2];
            }
        }
        return code;
    }
}
