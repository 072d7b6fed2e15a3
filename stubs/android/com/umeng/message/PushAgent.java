package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushSettingCallback;

/**
 * Stand-in for Umeng's push SDK (not served by any registry): the members this app calls, with no
 * push service behind them. onAppStart counts the starts it is told of. Callbacks come on the main
 * thread: alias operations fail, since no push service can be reached; turning push on or off
 * succeeds, since no message is delivered either way.
 */
public class PushAgent {

    private static PushAgent instance;

    private static final String NO_SERVICE = "push service not available";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int appStarts;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        appStarts++;
    }

    /**
     * Binds the alias of the given type to this device; reports failure.
     */
    public void addAlias(String alias, String type, final UTrack.ICallBack callback) {
        reportAliasFailure(callback);
    }

    /**
     * Removes the alias of the given type from this device; reports failure.
     */
    public void deleteAlias(String alias, String type, final UTrack.ICallBack callback) {
        reportAliasFailure(callback);
    }

    /**
     * Turns push delivery on; reports success.
     */
    public void enable(final UPushSettingCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Turns push delivery off; reports success.
     */
    public void disable(final UPushSettingCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void reportAliasFailure(final UTrack.ICallBack callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(false, NO_SERVICE);
            }
        });
    }
}
