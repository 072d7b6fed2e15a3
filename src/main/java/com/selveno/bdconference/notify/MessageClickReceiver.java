package com.selveno.bdconference.notify;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdconference.activity.ConferencePageActivity;

import conference.notify.ConferenceNotifier;

/**
 * Receives the conference notification's click and dismiss intents. A click opens the conference
 * page; both remove the notification named by its remote id.
 */
public class MessageClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConferenceNotifier.ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            String conferenceId = intent.getStringExtra(ConferenceNotifier.KEY_CONFERENCE_ID);
            if (conferenceId != null) {
                ConferencePageActivity.launch(context, conferenceId);
            }
        }
        int remoteId = intent.getIntExtra(ConferenceNotifier.KEY_REMOTE_ID, -1);
        if (remoteId != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(remoteId);
        }
    }
}
