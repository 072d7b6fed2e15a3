package com.torrizo.app;

import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.selveno.bdconnector.TokenRefresher;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.activity.AccountAndSaveActivity;
import com.selveno.bdprofile.activity.UserPasswordEditActivity;
import com.selveno.bdprofile.activity.UserPhoneEditActivity;
import com.torrizo.app.activity.MySettingActivity;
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
 * The signed-in user's account from the Me tab's settings: phone and password changes against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws InterruptedException {
        assertTrue(type.getSimpleName(), waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && type.getName().equals(intent.getComponent().getClassName());
        }));
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    @Test
    public void changesPhoneAndPasswordFromAccountAndSecurity() throws Exception {
        SignIn.asUser(context, "13800000004", "maple2024");
        MainActivity.launch(context, 5, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(context).getNextStartedActivity()).setup().get();
        MyPageFragment2 me = (MyPageFragment2) main.pages.get(5);
        me.getView().findViewById(com.torrizo.app.R.id.id_my_setting_icon).performClick();
        MySettingActivity settings = next(main, MySettingActivity.class).get();
        settings.accountRow.performClick();
        ActivityController<AccountAndSaveActivity> account = next(settings, AccountAndSaveActivity.class);
        TextView masked = account.get().findViewById(R.id.phone_text);
        assertEquals("138****0004", masked.getText().toString());

        account.get().findViewById(R.id.phone_edit).performClick();
        UserPhoneEditActivity phone = next(account.get(), UserPhoneEditActivity.class).get();
        phone.newPhoneInput.setText("13600000004");
        phone.sendCodeView.performClick();
        assertTrue(waitFor(() -> phone.smsToken != null));
        phone.codeInput.setText(SignIn.smsCode("13600000004", 3));
        phone.submitButton.performClick();
        assertTrue(waitFor(phone::isFinishing));
        account.pause().resume();
        assertEquals("136****0004", masked.getText().toString());

        account.get().findViewById(R.id.pwd_edit).performClick();
        UserPasswordEditActivity password = next(account.get(), UserPasswordEditActivity.class).get();
        password.sendCodeView.performClick();
        assertTrue(waitFor(() -> password.smsToken != null));
        password.codeInput.setText(SignIn.smsCode("13600000004", 2));
        password.passwordInput.setText("maple2026");
        password.confirmPasswordInput.setText("maple2026");
        password.submitButton.performClick();
        assertTrue(waitFor(password::isFinishing));

        SignIn.signOut(context);
        SignIn.asUser(context, "13600000004", "maple2026");
    }
}
