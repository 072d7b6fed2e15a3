package com.torrizo.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.bridge.PermissionHolder;
import app.toast.ToastUtil;

import com.selveno.bdconnector.CloudConfig;
import com.torrizo.app.activity.BeforeAgreeActivity;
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

    /**
     * The system property that names the backend's host (and port), set by whoever runs the app.
     */
    public static final String HOST_PROPERTY = "app.host";

    @Override
    public void onCreate() {
        super.onCreate();
        CloudConfig.getInstance().setHost(System.getProperty(HOST_PROPERTY));
        CloudConfig.getInstance().setListener(new CloudConfig.LoginListener() {
            @Override
            public void onAuthError(Context context, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSessionCleared(Context context) {
            }
        });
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
             * Asked when the user refuses the agreement twice: the app goes on to the articles that
             * may be read before agreeing, and the screen that asked closes. Refused there again,
             * that screen closes too.
             */
            @Override
            public boolean request(Context context, boolean flag) {
                if (!(context instanceof BeforeAgreeActivity)) {
                    context.startActivity(new Intent(context, BeforeAgreeActivity.class));
                }
                return true;
            }
        });
    }
}
