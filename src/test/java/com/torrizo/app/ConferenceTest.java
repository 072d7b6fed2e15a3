package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.MeetingTest.portal;
import static com.torrizo.app.MeetingTest.tap;
import static com.torrizo.app.MeetingTest.waitTimed;
import static com.torrizo.app.WebPageTest.bridge;
import static com.torrizo.app.host.SignIn.clockUntil;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selveno.bdconference.activity.ConferenceConfigActivity;
import com.selveno.bdconference.activity.ConferenceCreateActivity;
import com.selveno.bdconference.activity.ConferenceListActivity;
import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconference.activity.PreViewActivity;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdplayer.PlayerManager;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bridge.AppRouter;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/**
 * Conference rooms against the backend stand-in: the portal's room list, a room created and
 * previewed, and a room's chat over the socket and its sign-in; the links to a room and to its
 * preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest extends AppTest {

    /**
     * Reads the adapter's items afresh on each call, so a wait that polls it sees rows as they
     * arrive. The order is the adapter's, which the row click further down uses as a child index.
     */
    private static List<String> names(ConferenceListActivity list) {
        List<String> names = new ArrayList<>();
        for (ConferenceItem item : list.adapter.items) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Iterates a copy of the room's messages, not the live list. Each entry becomes type, colon,
     * content, so an entry of type 1 with text X reads "1:X" and one assertion checks both.
     */
    private static List<String> chat(ConferencePageActivity room) {
        List<String> chat = new ArrayList<>();
        for (CoversationItem item : new ArrayList<>(room.messages)) {
            chat.add(item.getType() + ":" + item.getContent());
        }
        return chat;
    }

    @Test
    public void roomsFromThePortalAreCreatedPreviewedChattedInAndSignedIn() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        SignIn.playServedMedia();
        ConferenceListActivity list = next(portalList(), ConferenceListActivity.class).get();
        assertTrue(waitTimed(() -> names(list).contains("年度总结大会") && names(list).contains("安全生产培训")));
        // pulled down again, the list shows it refreshing until the first page is back, so no load
        // from the bottom can overlap it
        TestScheduler io = new TestScheduler();
        // Every io scheduler asked for from here on is the test's own, so the refresh request
        // waits in it. Idling the main looper for two seconds lets the refresh start but not
        // finish, which is why the state must still be Refreshing.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            list.refreshLayout.autoRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(RefreshState.Refreshing, list.refreshLayout.getState());
            // Runs the held request before the reset, because after the reset nothing would ever
            // trigger it. The finally puts the real schedulers back for the later steps even when
            // the assertion fails.
            io.triggerActions();
        } finally {
            RxJavaPlugins.reset();
        }
        assertTrue(clockUntil(() -> list.refreshLayout.getState() == RefreshState.None && names(list).contains("年度总结大会")));

        // a new room, with 赵一鸣 asked, saved, then previewed
        list.newConferenceButton.performClick();
        ConferenceCreateActivity create = next(list, ConferenceCreateActivity.class).get();
        assertTrue(waitFor(() -> shows(create.multiView, "赵一鸣")));
        tap(create.multiView, "赵一鸣");
        create.confirmButton.performClick();
        ConferenceConfigActivity config = next(create, ConferenceConfigActivity.class).get();
        config.conferenceNameEdit.setText("防汛工作部署会");
        config.saveButton.performClick();
        // Waiting for the save's toast before pressing next means the preview opens only after the
        // save has answered, so it can find the room by the entered name.
        assertTrue(waitFor(() -> "会议已保存".equals(SignIn.toast())));
        config.nextButton.performClick();
        PreViewActivity preview = next(config, PreViewActivity.class).get();
        assertTrue(waitFor(() -> preview.conference != null && "防汛工作部署会".equals(preview.conference.getName())));

        // the room going on: its chat so far, a sign-in the user is asked for, and a message sent
        ConferenceListActivity again = next(portalList(), ConferenceListActivity.class).get();
        assertTrue(waitTimed(() -> names(again).contains("防汛工作部署会")));
        // The row's adapter index is used as its child index, which holds only while the rows from
        // the top are all laid out.
        again.listView.getChildAt(names(again).indexOf("年度总结大会")).performClick();
        ConferencePageActivity room = next(again, ConferencePageActivity.class).get();
        assertTrue(waitFor(() -> chat(room).contains("1:大家好，会议马上开始") && chat(room).contains("0:已连接到聊天室,以上为历史消息")));
        PlayerManager player = PlayerManager.getInstance(room.pageKey);
        assertTrue(waitFor(() -> player.getState() == PlayerManager.PlayerState.PLAYING));
        assertTrue(player.getUrl().endsWith("/files/event-1.mp3"));
        assertTrue(waitFor(() -> room.signPopup != null && room.signPopup.isShowing()));
        room.signPopup.getContentView().findViewById(R.id.sign_btn).performClick();
        assertTrue(waitFor(() -> chat(room).contains("0:您完成了签到")));

        // History arrives as type 1, system notices as type 0 and the user's own message as type
        // 2, as the chat strings show.
        room.inputText.setText("收到，准时参加");
        room.sendButton.performClick();
        assertTrue(waitFor(() -> chat(room).contains("2:收到，准时参加")));
    }

    /**
     * Returns the portal page rather than the list, so next can take the activity that the bridge
     * call started.
     */
    private LinkFullActivity portalList() throws InterruptedException {
        LinkFullActivity page = portal(context);
        bridge(page).conferenceListPage();
        return page;
    }

    @Test
    public void linksOpenARoomAndItsPreview() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        SignIn.playServedMedia();
        AppRouter.handleUrl("bdy://conference?id=c2", context, null);
        // The router only starts the room screen. Its intent is read from the context's shadow and
        // the activity is built from it.
        Intent intent = shadowOf(context).getNextStartedActivity();
        ConferencePageActivity room = Robolectric.buildActivity(ConferencePageActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> room.conference != null && "安全生产培训".equals(room.conference.getName())));

        // a link on a page: the room's preview
        AppRouter.handleUrl("bdy://livePush?id=c1&stream=1&rate=2", room, null);
        intent = shadowOf(room).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("stream", 0));
        PreViewActivity preview = Robolectric.buildActivity(PreViewActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> preview.conference != null && "年度总结大会".equals(preview.conference.getName())));

        // the link without stream and rate: the preview with both at 0
        AppRouter.handleUrl("bdy://livePush?id=c1", room, null);
        // Reading with -1 as the default tells an absent extra from one put as 0, so this shows
        // the router sets stream to 0 itself when the link has none.
        assertEquals(0, shadowOf(room).getNextStartedActivity().getIntExtra("stream", -1));
    }
}
