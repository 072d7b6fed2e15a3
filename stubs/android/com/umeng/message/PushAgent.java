package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng's push SDK (not served by any registry): the members this app calls, with no
 * push service behind them. onAppStart counts the starts it is told of.
 */
public class PushAgent {

    private static PushAgent instance;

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
}
