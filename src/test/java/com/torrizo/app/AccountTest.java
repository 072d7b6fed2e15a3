/*
 * Robolectric tests of the Me tab's settings. Each test opens the settings screen through page
 * index 5's settings icon and acts on its rows. SignIn helpers sign users in and out; next gives a
 * controller for the activity a click started; waitFor polls a condition for work that finishes
 * after the click returns. The tests cover clearing the cache, the push switch, the agreement
 * pages and the whitelist, signing out, the update download handed to the installer, and changing
 * the phone and password.
 */
package com.torrizo.app;

import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdbase.view.NewVersionDialog;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.activity.AccountAndSaveActivity;
import com.selveno.bdprofile.activity.UserPasswordEditActivity;
import com.selveno.bdprofile.activity.UserPhoneEditActivity;
import com.torrizo.app.activity.MySettingActivity;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.network.RetrofitManager;
import app.user.UserApi2;
import config.AppConfig;
import session.UserSession;
import storage.PrefUtil;

/**
 * The Me tab's settings against the backend stand-in: the account's phone and password, the
 * cache, push switch, version line and the pages it links to, signing out, and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /** The settings screen as the Me tab's settings icon opens it. */
    private MySettingActivity settings(ActivityController<MainActivity> main) throws InterruptedException {
        ((MyPageFragment2) main.get().pages.get(5)).settingIcon.performClick();
        // The settings icon starts MySettingActivity from the main screen, and next returns a
        // controller for that started activity, whose get() is the screen.
        return next(main.get(), MySettingActivity.class).get();
    }

    @Test
    public void settingsClearsTheCacheAndOpensTheAgreementPages() throws Exception {
        // A 4096-byte file in the cache directory makes the shown size non-zero at first, so "0K"
        // after the click proves the cache was cleared.
        Files.write(new File(context.getCacheDir(), "page.cache").toPath(), new byte[4096]);
        MySettingActivity settings = settings(SignIn.mainScreen(context, 5));
        assertEquals("当前版本：1.0.0", settings.versionText.getText().toString());
        // This test signs no user in, so the logout button stays hidden.
        assertEquals(View.GONE, settings.logoutButton.getVisibility());
        assertFalse("0K".equals(settings.cacheSizeText.getText().toString()));

        settings.clearCacheRow.performClick();
        assertEquals("0K", settings.cacheSizeText.getText().toString());
        assertFalse(new File(context.getCacheDir(), "page.cache").exists());

        // push is turned off and back on, and stays on
        settings.pushSwitch.performClick();
        // The push switch is stored in preferences "upush" under key "open". Each waitFor's
        // default is the opposite of the value it expects, so a missing key fails the check
        // instead of passing.
        assertTrue(waitFor(() -> !context.getSharedPreferences("upush", 0).getBoolean("open", true)));
        settings.pushSwitch.performClick();
        assertTrue(waitFor(() -> context.getSharedPreferences("upush", 0).getBoolean("open", false)));
        // isChecked confirms that after the two toggles the switch shows the same state that is
        // stored.
        assertTrue(settings.pushSwitch.isChecked());

        settings.userAgreementRow.performClick();
        // Each row opens LinkActivity with url and title extras, and assertPage checks both and
        // returns the page.
        assertPage(settings, "https://portal.example/NRpaisss/NRfx_yinsi2.html?type=0", "用户协议");
        settings.privacyPolicyRow.performClick();
        assertPage(settings, "https://portal.example/NRpaisss/NRfx_yinsi2.html?type=2", "隐私政策");
        settings.aboutRow.performClick();
        LinkActivity page = assertPage(settings, "https://portal.example/NRpaisss/NRfx_yinsi2.html?type=3", "关于我们");
        // the page loads once the served whitelist is kept, with the bridge for its host
        assertTrue(waitFor(() -> page.url.equals(shadowOf(page.webView).getLastLoadedUrl())));
        // The whitelist is read from preferences "white", key "list", as a list that must hold the
        // page's host.
        assertTrue(PrefUtil.getList(context, "white", "list").contains("portal.example"));
        assertNotNull(shadowOf(page.webView).getJavascriptInterface("JSMethods"));
    }

    /** Asserts that the next screen is the web page of the url and title, and starts it. */
    private static LinkActivity assertPage(MySettingActivity settings, String url, String title) throws InterruptedException {
        // next consumes the activity the click started, so each row's page must be checked before
        // the next row is tapped.
        LinkActivity page = next(settings, LinkActivity.class).get();
        assertEquals(url, page.getIntent().getStringExtra("url"));
        assertEquals(title, page.getIntent().getStringExtra("title"));
        return page;
    }

    @Test
    public void signingOutEndsTheSessionAndTheMeTabAsksToSignInAgain() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        ActivityController<MainActivity> main = SignIn.mainScreen(context, 5);
        MyPageFragment2 me = (MyPageFragment2) main.get().pages.get(5);
        assertEquals("林晓雨", me.nicknameView.getText().toString());
        // One api instance serves both updatePassword calls, so the change from 500 to 401 comes
        // from signing out and not from a new client.
        UserApi2 api = RetrofitManager.getInstance(context).getRetrofit(true).create(UserApi2.class);
        // a request that needs the user gets past the sign-in check while signed in
        assertEquals(500, (int) api.updatePassword(null, null, null).blockingFirst().getCode());

        MySettingActivity settings = settings(main);
        assertEquals(View.VISIBLE, settings.logoutButton.getVisibility());
        settings.logoutButton.performClick();
        // The settings screen closes itself once logout is done; waitFor polls until it is
        // finishing.
        assertTrue(waitFor(settings::isFinishing));
        assertFalse(AppConfig.getInstance(context).isLoggedIn());
        assertNull(UserSession.getUser(context));

        // the app's token no longer works
        Result<?> refused = api.updatePassword(null, null, null).blockingFirst();
        assertEquals(401, (int) refused.getCode());
        // Pausing and resuming makes the Me fragment read the now empty session again, so its name
        // line shows the sign-in prompt.
        main.pause().resume();
        assertEquals("点击登录", me.nicknameView.getText().toString());
    }

    @Test
    public void checkForUpdateShowsTheNewVersionAndHandsItsDownloadToTheInstaller() throws Exception {
        MySettingActivity settings = settings(SignIn.mainScreen(context, 5));
        settings.checkUpdateRow.performClick();
        // Both type and isShowing are checked because the latest dialog may be another dialog, or
        // one already dismissed.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        NewVersionDialog dialog = (NewVersionDialog) ShadowDialog.getLatestDialog();
        // The version name and notes come from the update reply the test backend serves.
        assertEquals("1.1.0", dialog.versionNameText.getText().toString());
        assertEquals("1. 新增会议室预约\n2. 修复视频播放卡顿", dialog.describeText.getText().toString());

        // the user allows the app to save the download
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission was granted first, so the yes tap goes straight to the download rather
        // than to a permission request.
        dialog.yesButton.performClick();
        // peek waits without consuming the intent, and getNextStartedActivity then takes it for
        // the checks.
        assertTrue(waitFor(() -> shadowOf(context).peekNextStartedActivity() != null));
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The installer receives a content URI under the app's provider authority rather than a
        // file path, and its path ends with the versioned apk name.
        assertEquals("content", apk.getScheme());
        assertEquals("com.torrizo.app.provider", apk.getAuthority());
        assertTrue(apk.getPath().endsWith("/torrizo-1.1.0.apk"));
        // the file handed over is the one the stand-in serves
        assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("backend.data"), "files", "torrizo-1.1.0.apk")),
                Files.readAllBytes(new File(context.getExternalFilesDir("update"), "torrizo-1.1.0.apk").toPath()));
    }

    @Test
    public void checkForUpdateWithTheLatestVersionInstalledSaysSo() throws InterruptedException {
        // Setting the installed versionName to 1.1.0, the same as the served version, makes the
        // check report that the app is up to date.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.1.0";
        MySettingActivity settings = settings(SignIn.mainScreen(context, 5));
        settings.checkUpdateRow.performClick();
        assertTrue(waitFor(() -> "当前已是最新版本".equals(SignIn.toast())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may return null, and instanceof is false for null too, so this check
        // holds either way.
        assertFalse(dialog instanceof NewVersionDialog);
    }

    @Test
    public void changesPhoneAndPasswordFromAccountAndSecurity() throws Exception {
        SignIn.asUser(context, "13800000004", "maple2024");
        MySettingActivity settings = settings(SignIn.mainScreen(context, 5));
        settings.accountRow.performClick();
        ActivityController<AccountAndSaveActivity> account = next(settings, AccountAndSaveActivity.class);
        TextView masked = account.get().findViewById(R.id.phone_text);
        // The masked number keeps the first three and last four digits and hides the rest with
        // four stars.
        assertEquals("138****0004", masked.getText().toString());

        account.get().findViewById(R.id.phone_edit).performClick();
        UserPhoneEditActivity phone = next(account.get(), UserPhoneEditActivity.class).get();
        phone.newPhoneInput.setText("13600000004");
        phone.sendCodeView.performClick();
        // smsToken is set once the code request returns, so the code is typed in only after that.
        assertTrue(waitFor(() -> phone.smsToken != null));
        // the screen's resend countdown would tick on into the next test
        phone.countdownTimer.cancel();
        phone.codeInput.setText(SignIn.smsCode("13600000004", 3));
        phone.submitButton.performClick();
        assertTrue(waitFor(phone::isFinishing));
        // Pausing and resuming makes the account screen read the phone again, so the new masked
        // number shows.
        account.pause().resume();
        assertEquals("136****0004", masked.getText().toString());

        account.get().findViewById(R.id.pwd_edit).performClick();
        UserPasswordEditActivity password = next(account.get(), UserPasswordEditActivity.class).get();
        password.sendCodeView.performClick();
        assertTrue(waitFor(() -> password.smsToken != null));
        password.countdownTimer.cancel();
        password.codeInput.setText(SignIn.smsCode("13600000004", 2));
        password.passwordInput.setText("maple2026");
        password.confirmPasswordInput.setText("maple2026");
        password.submitButton.performClick();
        assertTrue(waitFor(password::isFinishing));

        // Signing in with the new number and password relies on both changes having been stored.
        SignIn.signOut(context);
        SignIn.asUser(context, "13600000004", "maple2026");
    }
}
