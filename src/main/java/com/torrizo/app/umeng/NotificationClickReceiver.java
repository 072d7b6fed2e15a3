/*
 * Receives broadcasts from posted notifications and clears those notifications by id. The
 * "notification_clicked" action opens the carried URL in-app when any activity is open, and
 * otherwise starts MainActivity with the URL. Every other action only cancels the notification,
 * including the "notification_cancelled" delete intent that UmengNotificationService sets up.
 */
package com.torrizo.app.umeng;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrizo.app.MainActivity;

import app.bridge.AppRouter;

import core.ActivityStack;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("notification_clicked")){
            // -1 marks an intent without an id, and only a real id is cancelled below.
            int remoteId=intent.getIntExtra("remoteid",-1);
            String url=intent.getStringExtra("url");
            if(ActivityStack.getInstance().hasOpenActivities()){
                AppRouter.openUrl(url,context);
            }else{
                Intent onlineIntent=new Intent(context, MainActivity.class );
                onlineIntent.putExtra("url",url);
                // NEW_TASK is needed to start an activity from a receiver's context.
                onlineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(onlineIntent);
            }


            if(remoteId!=-1){
                NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(remoteId);
            }
        }else{
            int remoteId=intent.getIntExtra("remoteid",-1);
            if(remoteId!=-1){
                NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(remoteId);
            }
        }

    }
}
