/*
 * Robolectric tests of browsing before the agreement is accepted, run against a backend process
 * that is started once for the whole class. Each test gets a new Application, so setUp clears the
 * cached RetrofitManager instances and the TokenRefresher singleton, and sets the FirstRun
 * preference's open flag to false before any activity is built. Each test then builds an activity,
 * pumps the main looper until the network answer arrives, and asserts on one of three things: the
 * article list, the stored tokens, or the latest toast.
 */
package com.torrizo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.selveno.bdconnector.TokenRefresher;
import com.torrizo.app.activity.BeforeAgreeActivity;
import com.torrizo.app.activity.LaunchActivity;
import com.torrizo.app.host.BackendProcess;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.network.RetrofitManager;
import login.LoginChecker;
import storage.FileUtil;

/**
 * Browsing before the agreement, against the backend stand-in: the article list it serves, and how
 * the network layer handles an error code and an expired token on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class BeforeAgreeTest {

    private Context context;

    /**
     * Runs once before any test, so all three tests share one backend process.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendProcess.start();
    }

    @Before
    public void setUp() {
        // each test has a new Application; the network singletons must not keep the last one's
        RetrofitManager.instances.clear();
        TokenRefresher.instance = null;
        context = ApplicationProvider.getApplicationContext();
        // commit() writes synchronously, so the flag is stored before the first activity reads the
        // preferences.
        context.getSharedPreferences("FirstRun", Context.MODE_PRIVATE).edit().putBoolean("open", false).commit();
    }

    /** Idles the main looper until the list shows items, for at most ten seconds. */
    private static int awaitItems(RecyclerView list) throws InterruptedException {
        // Alternates idling the main looper, which delivers posted callbacks, with 20 ms sleeps
        // that let background requests answer. The count is returned even on timeout, so a failing
        // caller reports the real number, for example 0 after 10000 ms with no response.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list.getAdapter().getItemCount();
    }

    @Test
    public void refusingTwiceOpensTheArticlesServedBeforeAgreementWhoseButtonAsksAgain() throws InterruptedException {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The first refusal brings up a second refusal dialog. Refusing that one too finishes the
        // launch screen and starts BeforeAgreeActivity.
        launch.agreementDialog.refuseView.performClick();
        launch.refuseAgreementDialog.refuseView.performClick();
        assertTrue(launch.isFinishing());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(BeforeAgreeActivity.class.getName(), next.getComponent().getClassName());

        // The captured intent is handed to the new controller, so the activity sees exactly what
        // the launch screen sent.
        BeforeAgreeActivity before = Robolectric.buildActivity(BeforeAgreeActivity.class, next).setup().get();
        // the stand-in's seed data: channel 3 is readable before agreement and holds three articles
        assertEquals(3, awaitItems(before.recyclerView));
        assertEquals(3, before.startId);

        // The agree button only shows the agreement dialog again and stores nothing, so isAgreed
        // stays false.
        before.agreeButton.performClick();
        assertTrue(before.agreementDialog.isShowing());
        assertFalse(LoginChecker.isAgreed(context));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws InterruptedException {
        // The tokens are stored before the activity exists, so its first request carries the
        // expired access token. Three items arriving and both stored tokens changing show that the
        // tokens were refreshed and the request was sent again.
        FileUtil.saveTokens("access-1001-expired", "refresh-1001", context);
        BeforeAgreeActivity before = Robolectric.buildActivity(BeforeAgreeActivity.class).setup().get();
        assertEquals(3, awaitItems(before.recyclerView));
        assertNotEquals("access-1001-expired", FileUtil.getAccessToken(context));
        assertNotEquals("refresh-1001", FileUtil.getRefreshToken(context));
    }

    @Test
    public void aSessionThatIsOverShowsTheMessageForItsCode() throws InterruptedException {
        FileUtil.saveTokens("access-1002-over", "refresh-1002-over", context);
        BeforeAgreeActivity before = Robolectric.buildActivity(BeforeAgreeActivity.class).setup().get();
        // This waits on a toast instead of list items, because this session brings back no
        // articles.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The toast uses its own layout, so its text is read from the R.id.message view inside it.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("登陆过期，请重新登录", message.getText().toString());
        // The stored access token is emptied, and the list stays empty.
        assertEquals("", FileUtil.getAccessToken(context));
        assertEquals(0, before.recyclerView.getAdapter().getItemCount());
    }
}
