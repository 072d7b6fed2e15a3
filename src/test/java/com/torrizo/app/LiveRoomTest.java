package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdlive.activity.LivePlayActivity;
import com.selveno.bdlive.fragment.LiveFragment3;
import com.selveno.bdplayer.PlayerManager;
import com.torrizo.app.fragment.TopTabLeftFragment;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.player2.LivePlayerController;

/**
 * A live room opened from a TV or radio page of the main screen, against the backend stand-in:
 * its chat history, a message sent coming back over the chat socket, another user's message, the
 * chat signed out, and a room that takes no messages.
 */
@RunWith(RobolectricTestRunner.class)
// tall enough for the room's chat to show its messages without scrolling
@Config(qualifiers = "h1000dp")
public class LiveRoomTest extends AppTest {

    /** The room opened last, whose chat socket is closed after the test. */
    private LivePlayActivity opened;
    private ActivityController<LivePlayActivity> screen;

    @Before
    public void servedMedia() {
        SignIn.playServedMedia();
    }

    @After
    public void closeChat() {
        if (opened != null && opened.chatConnection != null) {
            opened.stopHeartbeat();
        }
    }

    /** The TV (position 3) or radio (4) page of the main screen's news tab, once its channels are in. */
    private LiveFragment3 livePage(int position) throws InterruptedException {
        TopTabLeftFragment news = SearchTest.newsTab(context);
        news.viewPager.setCurrentItem(position);
        LiveFragment3 page = (LiveFragment3) news.fragments.get(position);
        assertTrue(waitFor(() -> page.programScroll != null && page.programScroll.programs != null));
        return page;
    }

    /** The room the view opens when tapped. */
    private LivePlayActivity open(View view) throws InterruptedException {
        view.performClick();
        screen = SignIn.next((Activity) view.getContext(), LivePlayActivity.class);
        opened = screen.get();
        return opened;
    }

    /** Types the message and taps send. */
    private static void send(LivePlayActivity room, String text) {
        room.messageInput.setText(text);
        room.sendButton.performClick();
    }

    /** A POST sent to the stand-in as the app's requests reach it, with the token given (null for none). */
    static HttpURLConnection request(String path, String token, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + System.getProperty("app.host") + "/cloud/apis/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    /** The stand-in's reply to the POST (request). */
    private static JsonObject post(String path, String token, String body) throws Exception {
        return JsonParser.parseString(new String(request(path, token, body).getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The text encrypted with the stand-in's key, as the app sends it in a query. */
    static String encrypted(String text) {
        return URLEncoder.encode(RSAUtil.encrypt(text), StandardCharsets.UTF_8);
    }

    /** 13800000003 (陈思远) signed in on another phone with an SMS code, as no other test's user: the access token. */
    private static String anotherUser() throws Exception {
        String phone = encrypted("13800000003");
        String sms = post("sms/api/short/getToken?type=0&templateCode=SMS_VERIFY_01&phone=" + phone, null, "").get("data").getAsString();
        JsonObject user = post("background/api/entrance/login?loginType=1&userName=" + phone + "&smsToken=" + sms
                + "&password=" + encrypted(SignIn.smsCode("13800000003", 0)), null, "").getAsJsonObject("data");
        return RSAUtil.decrypt(user.get("accessToken").getAsString());
    }

    /**
     * The TV page's player opens its channel's room, which plays the stream live (and, after a
     * playback error, on in the same player once retried) and shows the chat history; a message
     * sent shows once the chat socket brings it back, and so does another user's message in the
     * room; the room left closes its chat, and opened again has both in its history.
     */
    @Test
    public void theRoomShowsHistorySentMessagesAndAnotherUsers() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        LiveFragment3 tv = livePage(3);
        LivePlayActivity room = open(tv.tvPlayer);
        assertEquals("综合频道", room.titleView.getText().toString());
        assertTrue(waitFor(() -> shows(room.chatList, "今晚的剧场是哪一部？") && shows(room.chatList, "城市新闻的画面很清楚")));
        PlayerManager player = PlayerManager.getPlayerManager("LivePlayActivity");
        assertTrue(waitFor(() -> player.getState() == PlayerManager.PlayerState.PLAYING));
        assertTrue(player.getUrl().contains("/files/live-tv1.mp3?auth_key="));
        assertTrue(((LivePlayerController) player.getPlayer()).isLiveSource());
        Object playing = player.getPlayer();
        player.setState(PlayerManager.PlayerState.ERROR);
        assertTrue(player.tryRetry());
        assertTrue(waitFor(() -> player.getState() == PlayerManager.PlayerState.PLAYING));
        assertSame(playing, player.getPlayer());
        assertEquals(View.VISIBLE, room.controlPanel.projectionButton.getVisibility());

        assertTrue("chat open", waitFor(() -> room.heartbeatFuture != null));
        String mine = "开场了 " + System.nanoTime();
        send(room, mine);
        assertTrue(waitFor(() -> shows(room.chatList, mine) && room.messageInput.getText().length() == 0));

        String theirs = "我也在看 " + System.nanoTime();
        JsonObject message = new JsonObject();
        message.addProperty("activityId", "101");
        message.addProperty("content", theirs);
        message.addProperty("type", 1);
        assertEquals(200, post("mywebsocket/api/msg/v1/sendDomainMsg", anotherUser(), message.toString()).get("code").getAsInt());
        assertTrue(waitFor(() -> shows(room.chatList, theirs) && shows(room.chatList, "陈思远")));

        // left, the room closes its chat socket and stops its heartbeat and its thread
        screen.pause().stop().destroy();
        assertFalse(room.chatConnection.send(""));
        assertTrue(room.heartbeatFuture.isCancelled());
        assertNull(room.scheduler);
        LivePlayActivity again = open(tv.tvPlayer);
        assertTrue(waitFor(() -> shows(again.chatList, mine) && shows(again.chatList, theirs)));
    }

    /**
     * Signed out, the radio page's cover opens its room showing the cover and the history; the
     * chat opens no socket, and a message sent asks to sign in.
     */
    @Test
    public void signedOutTheChatAsksToSignIn() throws Exception {
        LivePlayActivity room = open(livePage(4).broadcastCover);
        assertEquals(View.VISIBLE, room.coverView.getVisibility());
        assertTrue(waitFor(() -> shows(room.chatList, "早高峰东大桥有点堵")));
        assertNull(room.chatConnection);

        send(room, "路况怎么样");
        assertTrue(waitFor(() -> "请先登录".equals(SignIn.toast())));
    }

    /** A room whose channel takes no messages (allowMsg 0) refuses one, and its chat stays empty. */
    @Test
    public void aRoomWithoutChatRefusesAMessage() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        LiveFragment3 radio = livePage(4);
        ShareTest.tap(radio.programScroll, "音乐广播");
        LivePlayActivity room = open(radio.broadcastCover);
        assertEquals("音乐广播", room.titleView.getText().toString());

        send(room, "想听一首老歌");
        assertTrue(waitFor(() -> "当前聊天室不允许发消息".equals(SignIn.toast())));
        assertEquals(0, room.commentAdapter.getItemCount());
    }
}
