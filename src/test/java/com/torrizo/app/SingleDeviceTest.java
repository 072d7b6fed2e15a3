package com.torrizo.app;

import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import androidx.test.core.app.ApplicationProvider;

import com.selveno.bdconnector.TokenRefresher;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.torrizo.app.host.BackendProcess;
import com.torrizo.app.host.SignIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import app.network.RetrofitManager;
import app.socket.EventBus;
import app.user.WebSocketManager;
import config.AppConfig;
import core.ActivityStack;
import login.LoginChecker;
import session.UserSession;

/**
 * One account on one device: a sign-in on another phone ends the session here, told by the
 * backend stand-in over the socket the app opens after signing in.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleDeviceTest {

    private static String host;
    private Application context;

    @BeforeClass
    public static void startBackend() throws Exception {
        host = BackendProcess.start();
    }

    @Before
    public void setUp() {
        RetrofitManager.instances.clear();
        TokenRefresher.instance = null;
        AppConfig.instance = null;
        ActivityStack.instance = null;
        UserSession.loaded = false;
        WebSocketManager.instance = null;
        EventBus.getInstance().handlers.clear();
        context = ApplicationProvider.getApplicationContext();
        LoginChecker.logout(context);
    }

    /** Signs the user in as another phone does: the login request with that phone's device id. */
    private static int signInOnAnotherPhone(String phone, String password) throws Exception {
        String query = "userName=" + encrypted(phone) + "&password=" + encrypted(password)
                + "&loginType=0&distinguish=" + encrypted("another-phone");
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + host
                + "/cloud/apis/background/api/entrance/login?" + query).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        int status = connection.getResponseCode();
        connection.getInputStream().readAllBytes();
        return status;
    }

    private static String encrypted(String text) {
        return URLEncoder.encode(RSAUtil.encrypt(text), StandardCharsets.UTF_8);
    }

    @Test
    public void aSignInOnAnotherPhoneSignsThisOneOut() throws Exception {
        MainActivity.launch(context, 5, null);
        Robolectric.buildActivity(MainActivity.class, shadowOf(context).getNextStartedActivity()).setup();
        SignIn.asUser(context, "13800000001", "river2024");
        assertTrue("socket open", waitFor(() -> WebSocketManager.instance != null && WebSocketManager.instance.socket != null
                && WebSocketManager.instance.socket.connection != null && WebSocketManager.instance.socket.connection.channel != null));

        assertEquals(200, signInOnAnotherPhone("13800000001", "river2024"));
        assertTrue("signed out", waitFor(() -> !AppConfig.getInstance(context).isLoggedIn()));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号在其他设备登录，如果这不是您的操作，请及时修改您的登录密码。",
                ((MyAlertDialog) dialog).messageView.getText().toString());
    }
}
