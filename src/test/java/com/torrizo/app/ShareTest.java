package com.torrizo.app;

import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.selveno.bdelements.activity.LinkActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.ArrayList;

import app.jsbridge.WebAppBridge;

/**
 * Sharing a web page from its screen's share sheet (to WeChat, copying its link) and from the
 * page's own script through the bridge, with the WeChat app installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {

    @Before
    public void installWeChat() throws Exception {
        SignIn.installWeChat(context);
    }

    /** The web page screen of the live room page, as LinkActivity.start opens it, once its page has loaded. */
    static LinkActivity livePage(Application context, String room) throws InterruptedException {
        String url = "https://portal.example/Livestudio/index2.html?domainId=" + room;
        return WebPageTest.page(new Intent(context, LinkActivity.class).putExtra("url", url).putExtra("title", "直播间"));
    }

    /** Taps what shows the text under the view: the item itself if it takes taps, else its row. */
    static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the page's share button, then the item of its share sheet. */
    static void share(LinkActivity page, String item) {
        page.shareButton.performClick();
        tap(page.sharePopup.getContentView(), item);
    }

    /** What the app sent to WeChat, as WeChat reads it. */
    private SendMessageToWX.Req sentToWeChat() throws InterruptedException {
        assertTrue(waitFor(() -> shadowOf(context).peekNextStartedActivity() != null));
        Intent request = shadowOf(context).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        return new SendMessageToWX.Req(request.getExtras());
    }

    @Test
    public void sharesThePageToWeChatAndMomentsFromItsShareSheet() throws InterruptedException {
        LinkActivity page = livePage(context, "room-7");
        share(page, "微信");
        SendMessageToWX.Req chat = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("直播间", chat.message.title);
        assertEquals("点击查看详情", chat.message.description);
        assertEquals(page.url, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);

        share(page, "朋友圈");
        SendMessageToWX.Req moments = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals(page.url, ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
    }

    @Test
    public void copiesThePageLink() throws InterruptedException {
        LinkActivity page = livePage(context, "room-7");
        share(page, "复制");
        assertEquals("复制成功", SignIn.toast());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page.url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The page's script shares its own link and words; without a picture the app's logo is the thumb. */
    @Test
    public void thePageScriptSharesItsLinkWithTheAppLogo() throws InterruptedException {
        LinkActivity page = livePage(context, "room-7");
        WebAppBridge bridge = WebPageTest.bridge(page);
        bridge.share(1, "今晚八点开播", "主播带你看江景", "https://portal.example/live/7.html", null);
        SendMessageToWX.Req sent = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertEquals("今晚八点开播", sent.message.title);
        assertEquals("主播带你看江景", sent.message.description);
        assertEquals("https://portal.example/live/7.html", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        Bitmap thumb = BitmapFactory.decodeByteArray(sent.message.thumbData, 0, sent.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
    }

    /**
     * A picture link that gives no picture (here a PDF) still shares, with the app's logo as the
     * thumb. Decoding refuses what is no image, as on a device.
     */
    @Test
    public void aPageScriptPictureThatIsNoImageSharesWithTheAppLogo() throws InterruptedException {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        LinkActivity page = livePage(context, "room-7");
        WebAppBridge bridge = WebPageTest.bridge(page);
        bridge.share(0, "今晚八点开播", "主播带你看江景", "https://portal.example/live/7.html",
                "https://" + System.getProperty("app.host") + "/files/approval-7001.pdf");
        SendMessageToWX.Req sent = sentToWeChat();
        assertEquals("https://portal.example/live/7.html", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        Bitmap thumb = BitmapFactory.decodeByteArray(sent.message.thumbData, 0, sent.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
    }
}
