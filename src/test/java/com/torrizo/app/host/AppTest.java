package com.torrizo.app.host;

import android.app.Application;

import org.junit.Before;
import org.junit.BeforeClass;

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
}
