package live;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selveno.grid.activity.RtcActivity;
import com.selveno.grid.entity.RtcPushMessageEnd;
import com.selveno.grid.entity.RtcPushMessageStart;
import com.torrizo.app.MyApplication;
import com.torrizo.app.R;

/**
 * Live room pushes. A start posts a notification whose tap opens RtcActivity on its incoming-call
 * path (type 0, the message under "userphoto"); its id is the room id's hash, which RtcActivity
 * cancels when it opens. An end is broadcast as RTC_END_BROADCAST with the message under "rtcEnd",
 * to the room screen that is open, if any.
 */
public class LiveNotifier {

    public static void showLiveStart(Context context, RtcPushMessageStart message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int remoteId = message.getRoomId().hashCode();

        Intent intent = new Intent(context, RtcActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("userphoto", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, remoteId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = MyApplication.CHANNEL_ID;
            CharSequence name = context.getResources().getString(R.string.app_name) + "通知";
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, id);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(remoteId, builder.build());
    }

    public static void showLiveEnd(Context context, RtcPushMessageEnd message) {
        Intent intent = new Intent("RTC_END_BROADCAST");
        intent.putExtra("rtcEnd", message);
        context.sendBroadcast(intent);
    }
}
