package com.torrizo.app;

import android.app.Application;
import android.content.Context;

import app.bridge.PermissionHolder;
import login.LoginChecker;
import utils.AppForegroundTracker;

/**
 * The app's Application: registers what the screens rely on before the first one starts.
 */
public class MyApplication extends Application {

    /**
     * The notification channel of the app's push messages.
     */
    public static final String CHANNEL_ID = "torrizo_push";

    @Override
    public void onCreate() {
        super.onCreate();
        AppForegroundTracker.getInstance().register(this, CHANNEL_ID);
        PermissionHolder.getInstance().setCallback(new PermissionHolder.PermissionCallback() {
            /**
             * Asked once the user has accepted the agreement: the app goes on to its main screen,
             * and the screen that asked closes.
             */
            @Override
            public boolean isGranted(Context context) {
                if (!LoginChecker.isAgreed(context)) {
                    return false;
                }
                MainActivity.launch(context, 1, null);
                return true;
            }

            /**
             * Asked when the user refuses the agreement twice: the screen that asked closes when
             * it is one that closes on logout.
             */
            @Override
            public boolean request(Context context, boolean flag) {
                return flag;
            }
        });
    }
}
