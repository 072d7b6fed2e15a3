/*
 * Sends push messages by building UmengNotificationService with an intent whose "body" extra is a
 * JSON envelope of body and an optional extra. It then finds the posted notification by title in
 * the shadow NotificationManager and sends its content intent. Each tap is checked for its target
 * activity and extras. The news tap goes through OnlineNotifyActivity to LinkActivity and clears
 * the notifications. Meeting invites start their screen directly and grid-call ends go out as
 * broadcasts. MfrMessageActivity takes the same envelope for vendor channel clicks.
 */
package com.torrizo.app;

import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdrtc.activity.MeetingCreateActivity;
import com.selveno.grid.activity.RtcActivity;
import com.selveno.grid.entity.RtcPushMessageEnd;
import com.selveno.grid.entity.RtcPushMessageStart;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.umeng.MfrMessageActivity;
import com.torrizo.app.umeng.OnlineNotifyActivity;
import com.torrizo.app.umeng.UmengNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Push messages as the push SDK hands them to the app's message service (an intent whose "body" is
 * the message JSON), the notifications they post and what a tap on one opens; and the vendor
 * channels' click screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    /** The push SDK hands the message to the service, which handles it off the main thread. */
    private void push(String body, String extra) {
        // A null extra omits the key. For example, body {"title":"t"} with a null extra gives
        // {"body":{"title":"t"}}. Both parts are spliced in as raw JSON text, so each has to be
        // valid JSON.
        String message = "{\"body\":" + body + (extra == null ? "" : ",\"extra\":" + extra) + "}";
        // create, then startCommand with flags 0 and startId 1, runs the service's start command
        // once; since the service finishes its work later, callers poll.
        Robolectric.buildService(UmengNotificationService.class, new Intent().putExtra("body", message))
                .create().startCommand(0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification posted with the title, once it is. */
    private Notification posted(String title) throws InterruptedException {
        // The title is also the assertion message, so a failed wait names the missing
        // notification; the first notification whose EXTRA_TITLE matches is returned.
        assertTrue(title, waitFor(() -> shadowOf(notifications()).getAllNotifications().stream()
                .anyMatch(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE)))));
        return shadowOf(notifications()).getAllNotifications().stream()
                .filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
    }

    @Test
    public void newsPushOpensItsLinkWhenTapped() throws Exception {
        // the app is open on a page
        SignTest.bridge(context, "https://portal.example/pages/volunteer");
        push("{\"title\":\"江边清洁活动今日开始\",\"text\":\"滨江公园东门集合\"}", "{\"url\":\"https://portal.example/pages/news/88\"}");
        Notification news = posted("江边清洁活动今日开始");
        assertEquals("滨江公园东门集合", news.extras.getString(Notification.EXTRA_TEXT));

        // send fires the PendingIntent, and the shadow context records the activity it starts.
        news.contentIntent.send();
        Intent tap = shadowOf(context).getNextStartedActivity();
        assertEquals(OnlineNotifyActivity.class.getName(), tap.getComponent().getClassName());
        // setup runs create, start and resume, and during them the screen forwards to LinkActivity
        // with the extra's url.
        OnlineNotifyActivity online = Robolectric.buildActivity(OnlineNotifyActivity.class, tap).setup().get();
        LinkActivity page = next(online, LinkActivity.class).get();
        assertEquals("https://portal.example/pages/news/88", page.getIntent().getStringExtra("url"));
        // After the tap, no notification is left in the manager.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void meetingInviteOpensTheMeetingToAnswer() throws Exception {
        push("{\"title\":\"视频会议邀请\",\"content\":\"周海峰邀请您加入会议\"}",
                "{\"videoMeetingId\":\"vm-501\",\"realName\":\"周海峰\",\"userName\":\"13800000002\",\"userPhoto\":\"\"}");
        // No notification is posted to tap: the service starts the meeting screen itself, and
        // later, so the next started activity is peeked until it appears.
        assertTrue(waitFor(() -> shadowOf(context).peekNextStartedActivity() != null));
        Intent meeting = shadowOf(context).getNextStartedActivity();
        assertEquals(MeetingCreateActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("vm-501", meeting.getStringExtra(MeetingCreateActivity.EXTRA_MEETING_ID));
    }

    @Test
    public void conferencePushOpensTheConferenceWhenTapped() throws Exception {
        push("{\"title\":\"会议通知\",\"text\":\"社区志愿者例会下午三点开始\"}", "{\"meetingsId\":\"cf-77\"}");
        // The conference id from meetingsId arrives on the tap as the "id" extra.
        posted("会议通知").contentIntent.send();
        Intent tap = shadowOf(context).getNextStartedActivity();
        assertEquals(ConferencePageActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("cf-77", tap.getStringExtra("id"));
    }

    @Test
    public void gridCallPushOpensTheCallAndItsEndIsBroadcast() throws Exception {
        // a call's start with no otherMsgId, which the notification's id no longer needs
        push("{\"title\":\"网格呼叫\",\"text\":\"网格员林晓雨发起视频呼叫\"}",
                "{\"roomId\":\"room-12\",\"roomdiv\":\"2\",\"homeownerName\":\"林晓雨\"}");
        posted("网格呼叫").contentIntent.send();
        Intent tap = shadowOf(context).getNextStartedActivity();
        assertEquals(RtcActivity.class.getName(), tap.getComponent().getClassName());
        // The start message is passed as a parcelable under the key "userphoto".
        assertEquals("room-12", ((RtcPushMessageStart) tap.getParcelableExtra("userphoto")).getRoomId());

        // The message with liveMsgType is sent as a broadcast, not as a notification; the shadow
        // keeps every broadcast sent, so the last one is read.
        push("{\"title\":\"网格呼叫\",\"text\":\"通话已结束\"}", "{\"roomId\":\"room-12\",\"liveMsgType\":\"2\"}");
        assertTrue(waitFor(() -> shadowOf(context).getBroadcastIntents().stream()
                .anyMatch(i -> "RTC_END_BROADCAST".equals(i.getAction()))));
        List<Intent> ends = shadowOf(context).getBroadcastIntents();
        RtcPushMessageEnd end = ends.get(ends.size() - 1).getParcelableExtra("rtcEnd");
        assertEquals("room-12", end.getRoomId());
        assertEquals("通话已结束", end.getContent());
    }

    @Test
    public void vendorChannelClickOpensLinksAndConferences() throws Exception {
        SignTest.bridge(context, "https://portal.example/pages/volunteer");
        // The click intent carries the whole envelope as a single string in its "body" extra, in
        // the same shape that push builds.
        Intent click = new Intent(context, MfrMessageActivity.class).putExtra("body",
                "{\"body\":{\"title\":\"要闻\",\"text\":\"今日要闻\"},\"extra\":{\"url\":\"https://portal.example/pages/news/90\"}}");
        MfrMessageActivity mfr = Robolectric.buildActivity(MfrMessageActivity.class, click).setup().get();
        assertEquals("https://portal.example/pages/news/90", next(mfr, LinkActivity.class).get().getIntent().getStringExtra("url"));
        // The click screen finishes after forwarding to the link page.
        assertTrue(mfr.isFinishing());

        // The same intent is reused, and putExtra replaces the body; the conference screen starts
        // later, so it is polled for.
        click.putExtra("body", "{\"body\":{\"title\":\"会议通知\",\"text\":\"例会\"},\"extra\":{\"meetingsId\":\"cf-78\"}}");
        mfr = Robolectric.buildActivity(MfrMessageActivity.class, click).setup().get();
        assertTrue(waitFor(() -> shadowOf(context).peekNextStartedActivity() != null));
        Intent conference = shadowOf(context).getNextStartedActivity();
        assertEquals(ConferencePageActivity.class.getName(), conference.getComponent().getClassName());
        assertEquals("cf-78", conference.getStringExtra("id"));
    }
}
