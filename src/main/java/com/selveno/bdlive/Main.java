/*
 * Process-wide setup run in onCreate before any activity starts. It initialises DebugLog with
 * debug output off and stores a new User in UserSession. It then sets CloudConfig's log level,
 * host and login listener, sets LiveModule's display mode and initialises EmojiManager.
 */
package com.selveno.bdlive;

import android.app.Application;
import android.content.Context;

import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.emjio.EmojiManager;

import debug.DebugLog;
import session.UserSession;
import app.live.LiveModule;

public class Main extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.init("","",this);
        DebugLog.setDebug(this, false);

        User user = new User();
        user.setId("");
        UserSession.setUser(this, user);
        CloudConfig.getInstance().setLogLevel(2);
        CloudConfig.getInstance().setHost("");
        LiveModule.getInstance().setDisplayMode(1);

        EmojiManager.init(this);
        // Both callbacks are empty, so auth errors and session clears reported by CloudConfig
        // trigger nothing in the app.
        CloudConfig.getInstance().setListener(new CloudConfig.LoginListener() {
            @Override
            public void onAuthError(Context context, String s) {

            }

            @Override
            public void onSessionCleared(Context context) {

            }

        });

        getApplicationContext();

    }
}
