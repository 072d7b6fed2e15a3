/*
 * Signs a grid user in, starts the main screen, waits for the app's re-read of the user, then
 * opens the Me tab at index 5 and follows its rows into web pages whose "JSMethods" bridge the
 * tests call directly. Pushes go straight to a new UmengNotificationService's onMessage, and call
 * tests grant their permissions before anything opens a call screen. A UserRead subscriber has to
 * be registered on the default EventBus before SignIn.mainScreen runs, and meTab unregisters it.
 * The location test binds and unbinds LocationService itself, because Robolectric only records the
 * app's bind and unbind.
 */
package com.torrizo.app;

import static com.torrizo.app.MeetingTest.waitTimed;
import static com.torrizo.app.WebPageTest.bridge;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.activity.ConferenceListActivity;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.grid.activity.RtcActivity;
import com.selveno.grid.activity.RtcMessageListActivity;
import com.selveno.grid.service.LocationService;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;
import com.torrizo.app.umeng.UmengNotificationService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.jsbridge.WebAppBridge;
import event.UserUpdatedEvent;
import roomlocation.LocationReporter;

/**
 * The grid and the OA portal against the backend stand-in: the Me tab's rows that the user's grid
 * role and OA account show, the OA portal's bridge calls, the grid call messages, a call rung by
 * push and declined, a call ended by push, and a patrol reporting the device's location.
 */
@RunWith(RobolectricTestRunner.class)
public class GridTest extends AppTest {

    /** Told that the app has read the signed-in user again, as it does on start. */
    public static class UserRead {
        /**
         * Set by onRead and polled by meTab; it only goes from false to true, so a fresh instance
         * is needed for each start.
         */
        public boolean read;

        @Subscribe
        public void onRead(UserUpdatedEvent event) {
            read = true;
        }
    }

    /**
     * The main screen's Me tab, which the user opens once the app has started (and read the user),
     * once the role answer has come.
     */
    private MyPageFragment2 meTab(UserRead started, ActivityController<MainActivity> main) throws InterruptedException {
        // The tab is selected only after the re-read event, so the subscriber must already be on
        // the bus or this wait times out.
        assertTrue(waitFor(() -> started.read));
        // The default EventBus outlives the test, so a subscriber left registered would keep
        // receiving later events.
        EventBus.getDefault().unregister(started);
        // Index 5 selects the tab and, on the next line, picks its fragment from pages; both must
        // point at the same page.
        main.get().onTabSelected(5);
        MyPageFragment2 me = (MyPageFragment2) main.get().pages.get(5);
        // every role's answer hides the message row
        assertTrue(waitFor(() -> me.messageLayout.getVisibility() == View.GONE && me.linkLayout.getVisibility() == View.VISIBLE));
        return me;
    }

    /** The page a Me tab row opens, once loaded with its bridge. */
    private static LinkFullActivity page(ActivityController<MainActivity> main, String url) throws InterruptedException {
        // Takes the activity the Me tab row started from the main screen.
        LinkFullActivity page = next(main.get(), LinkFullActivity.class).get();
        // Both the URL and the JavaScript interface are awaited, because callers use bridge(page)
        // right after this returns.
        assertTrue(waitFor(() -> url.equals(shadowOf(page.webView).getLastLoadedUrl())
                && shadowOf(page.webView).getJavascriptInterface("JSMethods") != null));
        return page;
    }

    /** The texts of the message list's rows. */
    private static List<String> rows(RtcMessageListActivity list) {
        RecyclerView view = list.findViewById(R.id.rtc_message_list);
        List<String> rows = new ArrayList<>();
        // Only the RecyclerView's laid-out children are read, so rows beyond the visible area are
        // not included.
        for (int i = 0; i < view.getChildCount(); i++) {
            ArrayList<View> texts = new ArrayList<>();
            view.getChildAt(i).findViewsWithText(texts, "发来视频连线消息", View.FIND_VIEWS_WITH_TEXT);
            // A child without the matching text adds an empty string, so each index in the result
            // stays the child's position.
            rows.add(texts.isEmpty() ? "" : ((android.widget.TextView) texts.get(0)).getText().toString());
        }
        return rows;
    }

    private RtcMessageListActivity messages(LinkFullActivity page) throws InterruptedException {
        // The bridge call opens the message list from the page, and next picks it up as the page's
        // next activity.
        bridge(page).jumpToMessageList();
        RtcMessageListActivity list = next(page, RtcMessageListActivity.class).get();
        // the list refreshes itself with the refresh animation
        assertTrue(rows(list).toString(), waitTimed(() -> rows(list).size() == 3));
        // The assert message is the rows' current text, so a timeout shows what the list actually
        // held.
        return list;
    }

    /** A push as the push SDK hands it to the app's push service. */
    private void push(String extra) {
        // The extra is pasted into the JSON unquoted, so callers pass an object literal that sits
        // beside the fixed title and text.
        Intent intent = new Intent().putExtra("body", "{\"body\": {\"title\": \"视频连线\", \"text\": \"周海峰发来视频连线\"}, \"extra\": " + extra + "}");
        // onMessage is called on a fresh instance, without the service being created through its
        // lifecycle.
        new UmengNotificationService().onMessage(context, intent);
    }

    private void grantCall() {
        // These four permissions are granted before a call screen opens, both from the list and
        // from a notification.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void oaPortalsBridgeOpensTheConferenceAndMessageLists() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        UserRead started = new UserRead();
        EventBus.getDefault().register(started);
        // The subscriber is registered before the main screen starts, because the start is what
        // triggers the re-read.
        ActivityController<MainActivity> main = SignIn.mainScreen(context, 1);
        MyPageFragment2 me = meTab(started, main);
        // the user has a department, so the 移动办公 row shows and opens the portal
        assertTrue(waitFor(() -> me.oaEntryLayout.getVisibility() == View.VISIBLE));
        me.oaEntryLayout.performClick();
        LinkFullActivity portal = page(main, "https://portal.example/pages/oafront/#");
        // The portal's bridge opens the conference list; next only confirms that it started.
        bridge(portal).conferenceListPage();
        next(portal, ConferenceListActivity.class);
        List<String> rows = rows(messages(portal));
        // Row 1 ends with the extra tap prompt and row 2 does not; a later test clicks child 1 to
        // join.
        assertEquals("周海峰  发来视频连线消息。   点击进入", rows.get(1));
        assertEquals("陈思远  发来视频连线消息。", rows.get(2));
    }

    @Test
    public void aCallFromTheMessageListJoinsAndAnEndPushClosesIt() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        grantCall();
        UserRead started = new UserRead();
        EventBus.getDefault().register(started);
        ActivityController<MainActivity> main = SignIn.mainScreen(context, 1);
        meTab(started, main).linkLayout.performClick();
        RtcMessageListActivity list = messages(page(main, "https://portal.example/pages/gridfront/#/pagesGM/index/index"));

        RecyclerView view = list.findViewById(R.id.rtc_message_list);
        // Child 1 is the row with the tap prompt, the one the call joins.
        view.getChildAt(1).performClick();
        RtcActivity call = next(list, RtcActivity.class).get();
        assertTrue(waitFor(() -> "已连线".equals(SignIn.toast())));

        // This push carries liveMsgType 10010 and a roomDivcol; the assert checks that it shows
        // the end toast and finishes the open call.
        push("{\"roomId\": \"r1\", \"roomDivcol\": \"2025\", \"liveMsgType\": \"10010\"}");
        assertTrue(waitFor(() -> "连线已结束".equals(SignIn.toast()) && call.isFinishing()));
    }

    @Test
    public void aCallRungByPushAndDeclinedCanNoLongerBeJoined() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        grantCall();
        // This push carries a caller and message ids and has no liveMsgType, and it posts a
        // notification instead of opening a screen.
        push("{\"roomId\": \"r3\", \"roomdiv\": \"2025\", \"homeowner\": \"1002\", \"homeownerName\": \"周海峰\","
                + " \"otherMsgId\": \"g3\", \"otherMsgDivcol\": \"2025\"}");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's content intent is unwrapped to the Intent it would
        // start, which is then launched as if tapped.
        Intent ringing = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        RtcActivity call = Robolectric.buildActivity(RtcActivity.class, ringing).setup().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Hanging up in the ringing dialog finishes the call screen at once, so no wait is needed.
        ShadowDialog.getLatestDialog().findViewById(R.id.hang_up).performClick();
        assertTrue(call.isFinishing());

        UserRead started = new UserRead();
        EventBus.getDefault().register(started);
        ActivityController<MainActivity> main = SignIn.mainScreen(context, 1);
        meTab(started, main).linkLayout.performClick();
        RtcMessageListActivity list = messages(page(main, "https://portal.example/pages/gridfront/#/pagesGM/index/index"));
        // After the decline, row 0 has no trailing tap prompt.
        assertEquals("周海峰  发来视频连线消息。", rows(list).get(0));
    }

    @Test
    public void patrolReportsTheDevicesLocationUntilStopped() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        // the user lets the app locate the device, always; the device is at the river bank
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Later asserts match these coordinates in the JavaScript the bridge returns.
        SignIn.deviceAt(context, 30.5, 114.3);

        UserRead started = new UserRead();
        EventBus.getDefault().register(started);
        ActivityController<MainActivity> main = SignIn.mainScreen(context, 1);
        meTab(started, main).linkLayout.performClick();
        LinkFullActivity page = page(main, "https://portal.example/pages/gridfront/#/pagesGM/index/index");
        WebAppBridge bridge = bridge(page);

        bridge.getLocationAmap();
        // startsWith is used because the object passes more fields after lat and lng.
        assertTrue(waitFor(() -> String.valueOf(shadowOf(page.webView).getLastEvaluatedJavascript())
                .startsWith("javascript:getAmap({\"lat\":30.5,\"lng\":114.3")));

        assertFalse(bridge.checkLocationRunning());
        // Robolectric only records the bind, so the test builds the service itself with matching
        // extras: "600" is written as 600_000L, "0" as 0L, and the scope as given.
        assertTrue(bridge.startBackgroundLocation("600", "0", "patrol-1"));
        // the system binds the service the app asked for
        assertEquals(1, shadowOf(context).getBoundServiceConnections().size());
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                new Intent().putExtra("last", 600_000L).putExtra("end", 0L).putExtra("scope", "patrol-1")).create().bind();
        assertTrue(bridge.checkLocationRunning());
        LocationReporter reporter = LocationReporter.getInstance(context);
        // Waits until the reporter has nothing pending and no upload in flight, so the send check
        // that follows sees everything delivered.
        assertTrue(waitFor(() -> reporter.getPendingCount() == 0 && reporter.uploading == null));

        bridge.checkLocationSend();
        assertTrue(waitFor(() -> "位置数据传输完毕".equals(SignIn.toast())));

        bridge.stopBackgroundLocation();
        // Stopping unbinds the one connection; the test then unbinds and destroys the service it
        // built, after which the bridge reports no patrol running.
        assertEquals(1, shadowOf(context).getUnboundServiceConnections().size());
        service.unbind().destroy();
        assertFalse(bridge.checkLocationRunning());
    }
}
