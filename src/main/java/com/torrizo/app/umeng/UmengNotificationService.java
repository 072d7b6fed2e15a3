/*
 * Receives in-app push messages from the Umeng SDK and turns each into the right kind of
 * notification. onMessage parses the JSON in the "body" extra and dispatches on the keys of its
 * "extra" object. Video meetings, conferences, and live start or end messages go to their own
 * notifiers; everything else becomes a Message for showNotification. showNotification builds the
 * large icon, a tap intent to OnlineNotifyActivity and a delete intent to
 * NotificationClickReceiver, all keyed by one id, then posts the notification. A JSONException at
 * any step is logged, and that message produces no notification.
 */
package com.torrizo.app.umeng;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.TaskStackBuilder;

import com.selveno.bdconference.entity.ConferenceNotifyMessage;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;
import com.selveno.grid.entity.RtcPushMessageEnd;
import com.selveno.grid.entity.RtcPushMessageStart;
import com.torrizo.app.MyApplication;
import com.torrizo.app.entity.Message;
import com.umeng.message.UmengMessageService;
import com.torrizo.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonUtil;

import meeting.MeetingNotifier;

import conference.notify.ConferenceNotifier;

import live.LiveNotifier;

public class UmengNotificationService extends UmengMessageService {

    /**
     * Posts a notification for one picture-and-text message; the photo download runs on the
     * calling thread before the notification is posted.
     */
    public void showNotification(Context context, Message message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Seconds since the epoch serve as the notification id and as both PendingIntent request
        // codes, so each notification gets its own intents. Two messages within the same second
        // share an id, and the second replaces the first: for example, 5,200 ms and 5,900 ms both
        // give id 5.
        int remoteID = (int) (System.currentTimeMillis() / 1000);

        Bitmap bitmap = null;
        // Only a null photo skips the download. A malformed address makes new URL throw
        // MalformedURLException, which is an IOException, so it also falls back to the launcher
        // icon.
        if (message.getPhoto() == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        } else {
            // The remote photo is downloaded and scaled to 150x150 for the large icon. An
            // IOException or an undecodable image falls back to the launcher icon.
            try {
                URL url = new URL(message.getPhoto());
                Bitmap downloadedBitmap;
                try (InputStream in = url.openStream()) {
                    downloadedBitmap = BitmapFactory.decodeStream(in);
                }
                if (downloadedBitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                } else {
                    bitmap = Bitmap.createScaledBitmap(downloadedBitmap, 150, 150, true);
                    // The full-size download is recycled once a separate scaled copy exists.
                    if (bitmap != downloadedBitmap) {
                        downloadedBitmap.recycle();
                    }
                }
            } catch (IOException e) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            }
        }

        // A tap opens OnlineNotifyActivity with the URL and the id, which it uses to route and
        // then to cancel this notification.
        Intent onlineIntent = new Intent(this, OnlineNotifyActivity.class);
        onlineIntent.putExtra("url", message.getUrl());
        onlineIntent.putExtra("remoteid", remoteID);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        // addNextIntentWithParentStack puts any parent activities declared in the manifest for
        // OnlineNotifyActivity beneath it, so back navigation has a task to return to.
        taskStackBuilder.addNextIntentWithParentStack(onlineIntent);
        // FLAG_UPDATE_CURRENT refreshes the extras if a pending intent with this request code
        // already exists; FLAG_IMMUTABLE stops the receiving side from changing them.
        PendingIntent onlinePendingIntent = taskStackBuilder.getPendingIntent(remoteID, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent deleteIntent = new Intent(this, NotificationClickReceiver.class);
        // This action falls into the receiver's non-click branch, so swiping the notification away
        // only cancels it by id.
        deleteIntent.setAction("notification_cancelled");
        deleteIntent.putExtra("remoteid", remoteID);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, remoteID, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // From API 26 on, a notification must name a channel, so the channel is created first;
        // creating an existing channel id again leaves the user's settings for it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getResources().getString(R.string.app_name) + "通知";
            String id = MyApplication.CHANNEL_ID;
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(context, id);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(bitmap)
                    .setContentText(message.getText())
                    .setAutoCancel(true)
                    .setContentIntent(onlinePendingIntent)
                    .setDeleteIntent(deletePendingIntent)
                    .setChannelId(id)
                    .setContentTitle(message.getTitle());
            // The same id given to notify is the one the receiver and OnlineNotifyActivity later
            // cancel.
            manager.notify(remoteID, builder.build());
        } else {
            // Below API 26 there are no channels, so the builder takes no channel id.
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(bitmap)
                    .setContentText(message.getText())
                    .setAutoCancel(true)
                    .setContentIntent(onlinePendingIntent)
                    .setDeleteIntent(deletePendingIntent)
                    .setContentTitle(message.getTitle());
            manager.notify(remoteID, builder.build());
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // The message JSON arrives in the "body" extra; inside it, the "body" object holds title
        // and text, and the "extra" object holds the routing keys.
        String payload = intent.getStringExtra("body");
        try {
            JSONObject root = new JSONObject(payload);
            JSONObject bodyObject = root.getJSONObject("body");
            if (root.has("extra")) {
                JSONObject extraObject = root.getJSONObject("extra");
                //解析视频会议推送
                if (extraObject.has("videoMeetingId")) {
                    Message pushMessage = JsonUtil.getInstance().getGson().fromJson(bodyObject.toString(), Message.class);

                    MeetingNotifyMessage meetingNotifyMessage = new MeetingNotifyMessage();
                    meetingNotifyMessage.setTitle(pushMessage.getTitle());
                    meetingNotifyMessage.setContent(pushMessage.getContent());
                    meetingNotifyMessage.setPhoto(pushMessage.getPhoto());

                    meetingNotifyMessage.setRealName(extraObject.getString("realName"));
                    meetingNotifyMessage.setUserName(extraObject.getString("userName"));
                    meetingNotifyMessage.setUserPhoto(extraObject.getString("userPhoto"));
                    meetingNotifyMessage.setVideoMeetingId(extraObject.getString("videoMeetingId"));

                    MeetingNotifier.show(context, meetingNotifyMessage);
                }
                //解析会议推送
                else if (extraObject.has("meetingsId")) {
                    ConferenceNotifyMessage meetingMessage = new ConferenceNotifyMessage();
                    meetingMessage.setId(extraObject.getString("meetingsId"));
                    meetingMessage.setContent(bodyObject.getString("text"));
                    meetingMessage.setTitle(bodyObject.getString("title"));
                    ConferenceNotifier.showNotification(context, meetingMessage);
                }
                //解析直播推送
                else if (extraObject.has("liveMsgType")) {
                    // The whole extra object is mapped onto the end message, and title and content
                    // are then set from the body object.
                    RtcPushMessageEnd endMessage = JsonUtil.getInstance().getGson().fromJson(extraObject.toString(), RtcPushMessageEnd.class);
                    endMessage.setTitle(bodyObject.getString("title"));
                    endMessage.setContent(bodyObject.getString("text"));
                    LiveNotifier.showLiveEnd(context, endMessage);
                }else if (extraObject.has("roomId")) {
                    RtcPushMessageStart startMessage = JsonUtil.getInstance().getGson().fromJson(extraObject.toString(), RtcPushMessageStart.class);
                    startMessage.setTitle(bodyObject.getString("title"));
                    startMessage.setContent(bodyObject.getString("text"));
                    LiveNotifier.showLiveStart(context, startMessage);
                } else {
                    //图文推送
                    Message pushMessage = JsonUtil.getInstance().getGson().fromJson(bodyObject.toString(), Message.class);
                    pushMessage.setUrl(extraObject.getString("url"));
                    if (extraObject.has("photo")) {
                        pushMessage.setPhoto(extraObject.getString("photo"));
                    }
                    showNotification(context, pushMessage);
                }
            } else {
                // Without an extra object no URL is set, so the tap intent carries whatever url
                // Gson parsed from body, which is null when body has none.
                showNotification(context,JsonUtil.getInstance().getGson().fromJson(bodyObject.toString(), Message.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
