package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdlive.activity.LiveListActivity;
import com.selveno.bdlive.activity.OperationLiveActivity;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.fragment.LiveListFragment;
import com.selveno.bdlive.fragment.OperationAnchorListFragment;
import com.selveno.bdlive.fragment.OperationChartListFragment;
import com.torrizo.app.fragment.TopTabLeftFragment;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;


import app.bridge.AppRouter;

/**
 * Event lives against the backend stand-in: the live studio link's list screen and its rows' web
 * page, the event list page of tab 2, and the native event screen with the anchor's posts and the
 * chat.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLiveTest extends AppTest {

    /** The list of the event list screen that the live studio link opens on the main screen, once it shows the events. */
    private LiveListFragment eventList() throws InterruptedException {
        MainActivity main = SignIn.mainScreen(context, 1).get();
        AppRouter.handleUrl("https://" + CloudConfig.getInstance().getHost() + "/lib/Livestudio/index3.html", main, null);
        LiveListActivity list = next(main, LiveListActivity.class).get();
        LiveListFragment events = (LiveListFragment) list.getSupportFragmentManager().findFragmentById(com.selveno.bdlive.R.id.fragment_container);
        assertTrue(waitFor(() -> shows(events.recyclerView, "冬季集市开幕直播") && shows(events.recyclerView, "秋季集市回顾")));
        return events;
    }

    @Test
    public void theLiveStudioLinkListsTheEventsAndARowOpensItsPage() throws Exception {
        LiveListFragment events = eventList();
        events.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        LinkActivity page = next(events.requireActivity(), LinkActivity.class).get();
        String url = "https://" + CloudConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=3001";
        assertTrue(waitFor(() -> url.equals(shadowOf(page.webView).getLastLoadedUrl())));
        // the stand-in's own host is on the whitelist: the page gets the bridge
        assertNotNull(shadowOf(page.webView).getJavascriptInterface("JSMethods"));
    }

    @Test
    public void theEventPageOfTabTwoListsTheEvents() throws Exception {
        TopTabLeftFragment news = (TopTabLeftFragment) SignIn.mainScreen(context, 2).get().pages.get(2);
        assertTrue(waitFor(() -> news.titles != null && news.titles.contains("活动")));
        news.viewPager.setCurrentItem(news.titles.indexOf("活动"));
        assertTrue(waitFor(() -> news.fragments.get(news.titles.indexOf("活动")).getView() != null));
        LiveListFragment events = (LiveListFragment) news.fragments.get(news.titles.indexOf("活动"));
        assertTrue(waitFor(() -> shows(events.recyclerView, "冬季集市开幕直播") && shows(events.recyclerView, "秋季集市回顾")));
    }

    @Test
    public void theNativeEventScreenShowsAnchorPostsChatAndASentMessage() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        LiveListFragment events = eventList();
        // the event that is on now, on the portrait screen as a row opens it (only in display mode 1)
        HDLive live = events.adapter.items.get(0);
        OperationLiveActivity.open(events.requireActivity(), live, live.getStatus());
        ActivityController<OperationLiveActivity> controller = next(events.requireActivity(), OperationLiveActivity.class);
        OperationLiveActivity screen = controller.get();
        assertTrue("cast button", waitFor(() -> screen.controlPanel != null && screen.controlPanel.projectionButton.getVisibility() == View.VISIBLE));

        OperationAnchorListFragment anchor = (OperationAnchorListFragment) screen.viewPager.getAdapter().instantiateItem(screen.viewPager, 0);
        assertTrue(waitFor(() -> "file:android_asset/anchor_conversation.html".equals(shadowOf(anchor.webView).getLastLoadedUrl())));
        // the web engine's end of loading, which Robolectric does not play: the posts go to the page
        anchor.webClient.onPageFinished(anchor.webView, "file:android_asset/anchor_conversation.html");
        assertTrue(waitFor(() -> String.valueOf(shadowOf(anchor.webView).getLastEvaluatedJavascript()).contains("开幕表演马上登场")));

        screen.viewPager.setCurrentItem(1);
        OperationChartListFragment chat = screen.chartFragment;
        assertTrue(waitFor(() -> chat.adapter != null && shows(chat.recyclerView, "已经到现场了，人好多")));
        screen.chatInput.setText("集市几点结束？");
        screen.sendButton.performClick();
        assertTrue(waitFor(() -> shows(chat.recyclerView, "集市几点结束？")));

        // back on the anchor page and made again by the system (turned, say), its anchor pages,
        // the one it restores too, still load the event's posts
        screen.viewPager.setCurrentItem(0);
        controller.recreate();
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof OperationAnchorListFragment) {
                assertTrue(waitFor(() -> ((OperationAnchorListFragment) page).messages.size() == anchor.messages.size()));
            }
        }
    }

    @Test
    public void anEventOnNowWithoutAStreamShowsItsCoverAndThatItHasEnded() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        LiveListFragment events = eventList();
        HDLive live = events.adapter.items.get(0);
        // the event is on now (status 1), but its pull JSON names no m3u8 stream
        ReflectionHelpers.setField(live, "pulljson", "{}");
        OperationLiveActivity.open(events.requireActivity(), live, 1);
        OperationLiveActivity screen = next(events.requireActivity(), OperationLiveActivity.class).get();
        assertEquals("直播已结束~正在生成回放视频~请耐心等待", SignIn.toast());
        assertEquals(View.VISIBLE, screen.playerImage.getVisibility());
        assertEquals(View.GONE, screen.videoView.getVisibility());
    }
}
