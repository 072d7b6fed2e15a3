/*
 * Builds and posts a system notification for a conference message. It loads the sender photo as a
 * large icon, attaches a tap intent that opens the conference page and a dismiss broadcast, then
 * posts the notification. The hash of the message id links the notification id and both
 * PendingIntent request codes. That lets the receiver handle a dismissal by that id, and a new
 * message for the same conference replaces the old notification. `showNotification` downloads the
 * photo synchronously, so it must run off the main thread.
 */
package conference.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconference.entity.ConferenceNotifyMessage;
import com.selveno.bdconference.notify.MessageClickReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import notifyres.NotifyResources;

public class ConferenceNotifier {

    /**
     * Extra keys and actions that `MessageClickReceiver` must match when it reads the broadcasts
     * built here.
     */
    public static String KEY_CONFERENCE_ID = "conferenceId";
    public static String ACTION_MESSAGE_CLICKED = "message_clicked";
    public static String ACTION_MESSAGE_CANCEL = "message_cancel";
    public static String KEY_REMOTE_ID = "remoteId";

    public static void showNotification(Context context, ConferenceNotifyMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id hash serves as both the notification id and the request code. A repeat message
        // for the same conference updates its notification, but two ids with equal hashes would
        // share one slot.
        int remoteId = msg.getId().hashCode();
        String channelId = NotifyResources.getInstance().channelId();
        Bitmap largeIcon;
        // A missing photo, a download failure and undecodable data all fall back to the same
        // default icon.
        if (msg.getPhoto() == null) {
            largeIcon = NotifyResources.getInstance().defaultLargeIcon();
        } else {
            try {
                // Opens a blocking network stream on the calling thread. On the main thread,
                // Android rejects this with `NetworkOnMainThreadException`.
                URL url = new URL(msg.getPhoto());
                InputStream input = url.openStream();
                Bitmap bmp;
                try {
                    // `decodeStream` returns null for data it cannot decode, which the null check
                    // below handles.
                    bmp = BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
                if (bmp == null) {
                    largeIcon = NotifyResources.getInstance().defaultLargeIcon();
                } else {
                    // Scales to a fixed 150 by 150 pixels whatever the source aspect ratio, so
                    // non-square photos are stretched.
                    largeIcon = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    // the scaled bitmap may be the source itself when it already has the target size
                    if (largeIcon != bmp) {
                        bmp.recycle();
                    }
                }
            } catch (IOException ignored) {
                largeIcon = NotifyResources.getInstance().defaultLargeIcon();
            } // end try-catch for load bitmap
        }// end if-else for url
        //配置点击跳转到会议首页
        Intent intent = new Intent(context, ConferencePageActivity.class);
        intent.putExtra("id", msg.getId());
        // The flag is required to start an activity from a context that may not be an activity,
        // such as a service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // `FLAG_UPDATE_CURRENT` refreshes the "id" extra when the request code is reused.
        // `FLAG_IMMUTABLE` is required for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, remoteId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);


        // Fires when the user swipes the notification away and carries the notification id to the
        // receiver.
        Intent deleteIntent = new Intent(context, MessageClickReceiver.class);
        deleteIntent.setAction(ACTION_MESSAGE_CANCEL);
        deleteIntent.putExtra(KEY_REMOTE_ID, remoteId);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                context,
                remoteId,
                deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Notification notification;
        // From Android O, a notification without a valid channel is not shown, so the channel id
        // is passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = new Notification.Builder(context, channelId);
            notificationBuilder.setSmallIcon(NotifyResources.getInstance().smallIconRes())
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(largeIcon)
                    .setContentText(msg.getContent())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(deletePendingIntent)
                    .setChannelId(channelId)
                    .setContentTitle(msg.getTitle());
            notification = notificationBuilder.build();
            manager.notify(remoteId, notification);
        } else {
            // The older builder has no channel parameter, because channels do not exist before
            // Android O.
            Notification.Builder notificationBuilder = new Notification.Builder(context);
            notificationBuilder.setSmallIcon(NotifyResources.getInstance().smallIconRes())
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(largeIcon)
                    .setContentText(msg.getContent())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(deletePendingIntent)
                    .setContentTitle(msg.getTitle());
            notification = notificationBuilder.build();
            manager.notify(remoteId, notification);
        }// end if-else for android o channel API
    }// end showNotification

    /**
     * Opens the conference page directly, without posting a notification.
     */
    public static void openConferencePage(Context context, ConferenceNotifyMessage msg) {
        ConferencePageActivity.launch(context, msg.getId());
    }// end openConferencePage

}
