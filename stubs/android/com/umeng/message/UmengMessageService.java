// Stand-in for Umeng's push SDK (com.umeng.message, served by no registry): the base of the app's custom message service.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * The push SDK delivers each custom message to its UmengMessageService subclass as an intent whose
 * "body" extra holds the message JSON. With no push service behind this stand-in, nothing is
 * delivered unless the service is started with such an intent.
 */
public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
