/*
 * Tests scanning by having the test act as the capture screen: each scan start is taken from
 * Robolectric's queue of activities started for a result, checked to be the capture screen, and
 * answered with a result intent built by read. scanOnHomeTab drives the camera menu on main page
 * 1. answer serves a LinkActivity whose bridge scan() started the capture. Each getNext call
 * removes the queued start, so every scan must be answered before the next one begins. The link
 * tests then read the MainActivity intent that the app started from the scanned link.
 */
package com.torrizo.app;

import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.inspector.WindowInspector;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import app.jsbridge.WebAppBridge;

/**
 * Scanning a code: from the home tab's camera menu and from a web page's scan() call; the capture
 * screen's reading of the code is played by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTest {

    /** The capture screen's answer once it has read the code. */
    private static Intent read(String contents) {
        // Puts the contents and a QR_CODE format into the result extras that zxing's result
        // parsing reads, under the scan action.
        return new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, contents)
                .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
    }

    /** Taps the home tab's camera button and 扫一扫 in its menu, and answers the capture screen. */
    private static void scanOnHomeTab(MainActivity main, String contents) {
        main.pages.get(1).getView().findViewById(R.id.camera).performClick();
        // The camera menu pops up as the newest window, so the last global window view is the one
        // that holds the scan item.
        List<View> windows = WindowInspector.getGlobalWindowViews();
        windows.get(windows.size() - 1).findViewById(R.id.scan).performClick();
        // The request code must be IntentIntegrator's, because the screen matches the incoming
        // result by that code before it reads the scan.
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CustomCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, capture.requestCode);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, read(contents));
    }

    @Test
    public void aLinkScannedOnTheHomeTabOpensItsScreen() {
        ActivityController<MainActivity> main = SignIn.mainScreen(context, 1);
        scanOnHomeTab(main.get(), "bdy://main?tab=2");
        // A link starts MainActivity and does not switch tabs in place, so the test delivers the
        // started intent back to the same controller to see tab=2 take effect.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        main.newIntent(open);
        assertEquals(2, main.get().currentTab);
    }

    @Test
    public void textScannedOnTheHomeTabIsCopied() {
        // Contents that are not a link go to the clipboard, which the toast and the clip both
        // confirm.
        scanOnHomeTab(SignIn.mainScreen(context, 1).get(), "会议室 A-301");
        assertEquals("二维码内容已复制到剪贴板", SignIn.toast());
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals("会议室 A-301", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The capture screen that the page started answers with the contents. */
    private static void answer(LinkActivity page, String contents) {
        ShadowActivity.IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CustomCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, read(contents));
    }

    @Test
    public void aPageScansALinkToOpenOrTextForItself() throws InterruptedException {
        Intent intent = new Intent(context, LinkActivity.class).putExtra("url", "https://portal.example/events/checkin.html");
        LinkActivity page = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        // The bridge is only fetched once the page has registered its JSMethods interface; before
        // that, bridge calls would find nothing.
        assertTrue(waitFor(() -> shadowOf(page.webView).getJavascriptInterface("JSMethods") != null));
        WebAppBridge bridge = WebPageTest.bridge(page);

        bridge.scan();
        answer(page, "bdy://main?tab=2");
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The page does not handle the link itself; it starts MainActivity with the tab from the
        // link, 2 here, as an int extra.
        assertEquals(2, open.getIntExtra("tab", 0));

        // scan(false): the text read goes back to the page's getqrcode
        bridge.scan(false);
        answer(page, "会议室 A-301");
        // The text comes back quoted as the string argument of a javascript: call; waitFor allows
        // for the evaluation to be posted rather than run at once.
        assertTrue(waitFor(() -> "javascript:getqrcode(\"会议室 A-301\")".equals(shadowOf(page.webView).getLastEvaluatedJavascript())));
    }
}
