/*
 * Application startup. It initializes debug logging and then disables it, and saves a User with a
 * fixed id into UserSession. It also configures the cloud client's log level and host, initializes
 * the speech SDK with this application, and registers a login listener.
 */
package com.selveno.bdelements;

import android.app.Application;
import android.content.Context;

import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.iflytek.cloud.SpeechUtility;

import debug.DebugLog;
import session.UserSession;

public class Main extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        DebugLog.init("", "", this);
        DebugLog.setEnabled(this, false);

        User user = new User();
        user.setId("");
        UserSession.saveUser(this, user);

        CloudConfig.getInstance().setLogLevel(2);
        CloudConfig.getInstance().setHost("");
        SpeechUtility.createUtility(this, "");

        CloudConfig.getInstance().setListener(new CloudConfig.LoginListener() {
            // Both callbacks are empty, so cleared sessions and auth errors get no handling here.
            @Override
            public void onSessionCleared(Context context) {
            }

            @Override
            public void onAuthError(Context context, String message) {
            }
        });

        getApplicationContext();
    }

}
