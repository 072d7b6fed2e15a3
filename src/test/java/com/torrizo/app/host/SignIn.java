package com.torrizo.app.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.CookieSyncManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.TokenRefresher;
import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdprofile.activity.LoginPwdActivity;
import com.torrizo.app.MainActivity;
import com.torrizo.app.activity.MySettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.account.Account;
import app.live2.WebSocketClient;
import app.network.RetrofitManager;
import app.report.ReportManager;
import app.socket.EventBus;
import app.user.WebSocketManager;
import app.wechat.RetrofitClient;
import app.wechat.WxApiManager;
import article.MediaCache;
import config.AppConfig;
import core.ActivityStack;
import guard.SubmitGuard;
import login.LoginChecker;
import login.LoginManager;
import meeting.SignalClient;
import session.UserSession;

/**
 * Signs a user in as a person does: the password sign-in screen, the phone and password typed,
 * the agreement box ticked and the button tapped, against the backend stand-in.
 */
public final class SignIn {

    private SignIn() {
    }

    /**
     * The test's new Application with the agreement accepted. The app's singletons outlive an
     * Application (they would keep the last test's), so they are made anew.
     */
    public static Application freshApp() {
        RetrofitManager.instances.clear();
        RetrofitClient.instance = null;
        WxApiManager.instance = null;
        TokenRefresher.instance = null;
        AppConfig.instance = null;
        ActivityStack.instance = null;
        UserSession.loaded = false;
        // the app id and the account, which the Application set from the last test's user
        CloudConfig.getInstance().setAppId("");
        Account.instance = null;
        WebSocketManager.instance = null;
        LoginManager.getInstance().checkLoginTask = null;
        EventBus.getInstance().handlers.clear();
        ReportManager.instance = null;
        // the guard against repeated submits, whose clock starts again with the test
        SubmitGuard.instance = null;
        // the clients that keep the context of their first use: the live rooms' chat and the
        // meetings' signalling
        WebSocketClient.instance = null;
        SignalClient.instance = null;
        // the media lists the last test cached (the app keeps them for its whole process)
        clear(MediaCache.class, "instance");
        // the last test's players, whose playback threads are gone (releasing one would wait on
        // them), and the file roots of the last test's Application folders
        clear(PlayerManager.class, "managers");
        clear(FileProvider.class, "sCache");
        Application context = ApplicationProvider.getApplicationContext();
        LoginChecker.agree(context);
        // on a device the system's WebView sets up the cookie sync that a web page resumes
        CookieSyncManager.createInstance(context);
        return context;
    }

    /** Empties a class's private static map, or drops its private static instance. */
    private static void clear(Class<?> type, String field) {
        try {
            Field kept = type.getDeclaredField(field);
            kept.setAccessible(true);
            if (Map.class.isAssignableFrom(kept.getType())) {
                ((Map<?, ?>) kept.get(null)).clear();
            } else {
                kept.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen on the tab, started as MainActivity.launch starts it. */
    public static ActivityController<MainActivity> mainScreen(Application context, int tab) {
        MainActivity.launch(context, tab, null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(context).getNextStartedActivity()).setup();
    }

    /** The screen that the given one starts next, once it has, set up as Android would. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws InterruptedException {
        return started(from, type).setup();
    }

    /** The screen that the given one starts next, once it has, not yet created. */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) throws InterruptedException {
        assertTrue(type.getSimpleName(), waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && type.getName().equals(intent.getComponent().getClassName());
        }));
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity());
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Moves the clock on until the condition holds; false after ten seconds. */
    public static boolean clockUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The text of the latest toast, plain or in the app's own toast view (app.toast.ToastUtil). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView message = toast.getView().findViewById(com.torrizo.app.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Fills in the password sign-in screen and taps its button. */
    public static void submit(LoginPwdActivity screen, String phone, String password) {
        screen.phoneInput.setText(phone);
        screen.passwordInput.setText(password);
        screen.agreeCheckBox.setChecked(true);
        screen.loginButton.performClick();
    }

    /**
     * The code of the last message the backend stand-in sent to the phone for the type (0 login,
     * 1 register, 2 password, 3 phone), read from its SMS outbox; null if none.
     */
    public static String smsCode(String phone, int type) throws IOException {
        Path outbox = Paths.get(System.getProperty("backend.home"), "sms-outbox.txt");
        String code = null;
        for (String line : Files.readAllLines(outbox, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields[0].equals(phone) && fields[1].equals(String.valueOf(type))) {
                code = fields[2];
            }
        }
        return code;
    }

    /** Signs out through the settings screen's sign-out button. */
    public static void signOut(android.content.Context context) throws InterruptedException {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.logoutButton.performClick();
        assertTrue("signed out", waitFor(() -> !AppConfig.getInstance(context).isLoggedIn()));
        settings.finish();
    }

    public static void asUser(android.content.Context context, String phone, String password) throws InterruptedException {
        ActivityController<LoginPwdActivity> controller = Robolectric.buildActivity(LoginPwdActivity.class).setup();
        submit(controller.get(), phone, password);
        assertTrue("signed in as " + phone, waitFor(() -> controller.get().isFinishing() && AppConfig.getInstance(context).isLoggedIn()));
        controller.destroy();
    }

    /** The WeChat app, installed and signed as the WeChat SDK checks. */
    public static void installWeChat(Application context) throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(context.getPackageManager()).installPackage(weChat);
    }

    /** The device's GPS is on, and fixes the device at the latitude and longitude. */
    public static void deviceAt(Context context, double latitude, double longitude) {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    /** The device's media engine (Robolectric's MediaPlayer) plays what the stand-in serves. */
    public static void playServedMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> served(source) ? new ShadowMediaPlayer.MediaInfo(600_000, 0) : null);
    }

    /** Whether the stand-in serves the URL the MediaPlayer was given. */
    private static boolean served(DataSource source) {
        try {
            Field url = DataSource.class.getDeclaredField("dataSource");
            url.setAccessible(true);
            return ((HttpURLConnection) new URL((String) url.get(source)).openConnection()).getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
