/*
 * Acts as the tap target for notifications posted by UmengNotificationService. It reads the url
 * and remoteid extras, opens the URL in-app or starts MainActivity, cancels the tapped
 * notification by id, and finishes at once.
 */
package com.torrizo.app.umeng;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torrizo.app.MainActivity;
import com.torrizo.app.R;

import app.bridge.AppRouter;

import core.ActivityStack;

public class OnlineNotifyActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        Intent intent=getIntent();
        String url=intent.getStringExtra("url");
        int remoteId=intent.getIntExtra("remoteid",-1);
        if(ActivityStack.getInstance().hasOpenActivities()){
            // With a screen open, an empty URL does nothing.
            if(!TextUtils.isEmpty(url)){
                AppRouter.openUrl(url,this);
            }
        }else{
            // This is started from the activity's own context, so unlike the receiver it sets no
            // NEW_TASK flag.
            Intent onlineIntent=new Intent(this, MainActivity.class );
            onlineIntent.putExtra("url",url);
            // With no screen open, the URL, even if empty, is passed to MainActivity as an extra.
            startActivity(onlineIntent);
        }
        // The service stores the notification id as remoteid; -1 means the extra was absent.
        if(remoteId!=-1){
            NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(remoteId);
        }
        // Finishing right away leaves only the routed screen on the back stack.
        finish();
    }
}
