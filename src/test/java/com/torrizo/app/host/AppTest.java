package com.torrizo.app.host;

import android.app.Activity;
import android.app.Application;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import java.util.ArrayList;

import core.ActivityStack;

/**
 * A test of the app against the backend stand-in: one stand-in for the test JVM, and for each test
 * a new Application with the agreement accepted (SignIn.freshApp).
 */
public abstract class AppTest {

    protected Application context;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendProcess.start();
    }

    @Before
    public void freshApp() {
        context = SignIn.freshApp();
    }

    /**
     * Pauses the screens the test left in the foreground, as leaving the app does on a device, so
     * that their timers (an article's read time) don't tick on into the next test's user.
     */
    @After
    public void leaveTheApp() {
        for (Activity activity : new ArrayList<>(ActivityStack.getInstance().activities)) {
            if (activity.isResumed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            }
        }
    }
}
