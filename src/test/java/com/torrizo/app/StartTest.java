/*
 * Walks the app's start-up path: the launcher screen, the first-run guide, the privacy agreement
 * and the open screen's ad, each ending in MainActivity. The backend is started once per class
 * through BackendProcess, and every test gets the application context. Which route the launcher
 * takes depends on the FirstRun preference's open flag and on LoginChecker's agreement record.
 * launch starts LaunchActivity with a launcher intent; nextStarted reads the next intent an
 * activity started and turns it into a class; awaitStarted keeps idling the main looper until such
 * an intent shows up.
 */
package com.torrizo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.torrizo.app.activity.InitActivity;
import com.torrizo.app.activity.LaunchActivity;

import com.torrizo.app.host.BackendProcess;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import login.LoginChecker;

/**
 * The start: launcher, first-run guide, privacy agreement and open screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context context;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendProcess.start();
    }

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
    }

    private LaunchActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, LaunchActivity.class);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    private void notFirstRun() {
        // commit writes synchronously, so the LaunchActivity built right after already reads open
        // as false and skips the guide.
        context.getSharedPreferences("FirstRun", Context.MODE_PRIVATE).edit().putBoolean("open", false).commit();
    }

    private static Class<?> nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when the activity has started nothing since the last read, since each read
        // consumes the recorded intent.
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the activity starts another one, for at most the given time. */
    private static Class<?> awaitStarted(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Class<?> started = null;
        // Each pass runs the main-looper tasks that are due and then sleeps 20 ms so real time
        // passes for background work; the result is null if the deadline arrives first.
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = nextStarted(activity);
            Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void firstRunOpensTheGuideWhoseLastPageAsksForAgreementThenOpensMain() {
        LaunchActivity launch = launch();
        // On first run, the launcher goes straight to the guide and finishes.
        assertEquals(InitActivity.class, nextStarted(launch));
        assertTrue(launch.isFinishing());

        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        InitActivity init = controller.get();
        int pages = init.viewPager.getAdapter().getCount();
        assertEquals(3, pages);
        init.viewPager.setCurrentItem(pages - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The last child of the pager is taken as the page just shown, and it has to be an
        // ImageView with a drawable.
        View last = init.viewPager.getChildAt(init.viewPager.getChildCount() - 1);
        assertNotNull(((ImageView) last).getDrawable());

        last.performClick();
        // Tapping the last page before agreeing shows the agreement dialog and starts nothing.
        assertTrue(init.agreementDialog.isShowing());
        assertNull(nextStarted(init));

        // closeView on the agreement dialog is the agree action here: Main starts afterwards, and
        // the second guide below no longer asks.
        init.agreementDialog.closeView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class, nextStarted(init));

        InitActivity again = Robolectric.buildActivity(InitActivity.class).setup().get();
        again.viewPager.setCurrentItem(pages - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Since agreement is now recorded, tapping the last page opens Main directly and the guide
        // finishes.
        again.viewPager.getChildAt(again.viewPager.getChildCount() - 1).performClick();
        assertEquals(MainActivity.class, nextStarted(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void agreeingIsRecordedAndRefusingShowsTheRefusalDialog() {
        notFirstRun();
        LaunchActivity launch = launch();
        // Once the guide has been seen but agreement is still missing, the launcher shows the
        // agreement dialog first.
        assertTrue(launch.agreementDialog.isShowing());

        launch.agreementDialog.refuseView.performClick();
        assertTrue(launch.refuseAgreementDialog.isShowing());
        assertFalse(launch.agreementDialog.isShowing());
        assertFalse(LoginChecker.isAgreed(context));

        // Closing the refusal dialog brings the agreement dialog back rather than leaving the app.
        launch.refuseAgreementDialog.closeView.performClick();
        assertTrue(launch.agreementDialog.isShowing());
        launch.agreementDialog.closeView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginChecker.isAgreed(context));
        assertEquals(MainActivity.class, nextStarted(launch));

        LaunchActivity later = launch();
        assertTrue(LoginChecker.isAgreed(later));
        // Once agreement is recorded, a later launch never creates the agreement dialog, so the
        // field stays null.
        assertNull(later.agreementDialog);
    }

    @Test
    public void anAgreedUserSeesTheServedAdWhoseTapOpensItsLinkThenMain() throws InterruptedException {
        notFirstRun();
        LoginChecker.agree(context);
        LaunchActivity launch = launch();
        assertNull(launch.agreementDialog);
        ViewGroup container = launch.openScreenView.findViewById(R.id.op_container);
        // The ad loads from the backend, so the main looper is idled for up to 10000 ms until the
        // container gets a child.
        long end = System.currentTimeMillis() + 10000;
        while (container.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(container.getChildAt(0) instanceof ImageView);

        container.performClick();
        Intent ad = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        // Tapping the ad opens its served link through ACTION_VIEW.
        assertEquals("market://details?id=com.example.winterfair", ad.getDataString());

        // Main follows the ad on its own once the open screen's time runs out, so the looper is
        // idled for up to 10 s waiting for it.
        assertEquals(MainActivity.class, awaitStarted(launch, 10000));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void skippingTheOpenScreenOpensMain() {
        notFirstRun();
        LoginChecker.agree(context);
        LaunchActivity launch = launch();
        // Skipping starts Main synchronously, with no looper idling needed.
        launch.openScreenView.findViewById(R.id.skip_container).performClick();
        assertEquals(MainActivity.class, nextStarted(launch));
        assertTrue(launch.isFinishing());
    }
}
