/*
 * Starts the backend once per class and builds the URLs of two seed pictures on its host. Each
 * test loads a whitelisted page, fakes a long press on a picture by setting the WebView's hit test
 * result and calling its long-click listener, reads the menu from the topmost window and taps
 * items by their text. The tests cover the viewer opened by the page and by the menu, a save into
 * the MediaStore Downloads collection, and the QR item that opens the main screen.
 */
package com.torrizo.app;

import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inspector.WindowInspector;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdelements.activity.LinkActivity;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.BackendProcess;
import com.torrizo.app.host.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import app.jsbridge.ImageBridge;

/**
 * A web page's pictures: the menu of a long press on one (view, save, open the QR code it holds)
 * and the page's own openImage/setImageList, with the backend stand-in's seed pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTest extends AppTest {

    private static String fair;
    private static String qr;
    @BeforeClass
    public static void startBackend() throws Exception {
        String host = BackendProcess.start();
        fair = "https://" + host + "/files/autumn-fair.png";
        qr = "https://" + host + "/files/qr-main.png";
    }

    /** A whitelisted web page, loaded. */
    private LinkActivity page() throws InterruptedException {
        return WebPageTest.page(context, "https://portal.example/news/fair.html");
    }

    /**
     * Long-presses the page's picture of the url and returns the menu's list. WebView hands a long
     * press to its web engine, which Robolectric lacks; the engine calls the view's listener.
     */
    private static ListView longPress(LinkActivity page, String url) {
        // The hit test result is what the listener reads to learn that an image was pressed and
        // which URL it has.
        shadowOf(page.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        assertTrue(shadowOf(page.webView).getOnLongClickListener().onLongClick(page.webView));
        List<View> windows = WindowInspector.getGlobalWindowViews();
        // The menu is the last global window, so any window added after it would break this
        // lookup.
        return windows.get(windows.size() - 1).findViewById(com.selveno.bdviews.R.id.list);
    }

    /** Taps the menu's item with the text. */
    @SuppressWarnings("unchecked")
    private static void tap(ListView menu, String item) {
        // An item missing from the menu gives position -1, which makes the getView call on the
        // next line throw.
        int position = ((ArrayAdapter<String>) menu.getAdapter()).getPosition(item);
        // A fresh row view is built and clicked, so the menu's handler has to sit on each row
        // view; ListView's item-click listener is never called here.
        menu.getAdapter().getView(position, null, menu).performClick();
    }

    @Test
    public void viewingAPictureShowsThePagesPictures() throws InterruptedException {
        LinkActivity page = page();
        ImageBridge common = (ImageBridge) shadowOf(page.webView).getJavascriptInterface("CommonJS");
        common.setImageList(new String[]{fair, qr});
        // With setImageList given first, openImage of the first URL starts the viewer on that
        // picture.
        common.openImage(fair);
        assertEquals(fair, next(page, ImageViewActivity.class).get().currentUrl);

        // The menu's viewer takes the list set earlier, so the picture pressed, qr, opens at index
        // 1 of {fair, qr}.
        tap(longPress(page, qr), "查看图片");
        ImageViewActivity viewer = next(page, ImageViewActivity.class).get();
        assertArrayEquals(new String[]{fair, qr}, viewer.imageUrls);
        assertEquals(1, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void savingAPictureStoresItInDownloads() throws Exception {
        LinkActivity page = page();
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the media store's downloads: the first row added gets id 1
        ShadowContentResolver media = shadowOf(context.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Bytes the app writes to the first inserted Downloads row land in saved, so they can be
        // compared with the source file.
        media.registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), saved);

        tap(longPress(page, fair), "保存图片");
        assertTrue(waitFor(() -> "下载完成，已保存至download目录".equals(SignIn.toast())));
        ContentValues values = media.getInsertStatements().get(0).getContentValues();
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, media.getInsertStatements().get(0).getUri());
        assertEquals(Environment.DIRECTORY_DOWNLOADS, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Only the form is checked, digits plus .png, because the digits vary from run to run.
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("\\d+\\.png"));
        // The expected bytes come from the picture file under the backend.data directory, the same
        // file served at fair.
        assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("backend.data"), "files", "autumn-fair.png")),
                saved.toByteArray());
    }

    @Test
    public void aPictureWithAQrCodeOffersToOpenItsLink() throws InterruptedException {
        LinkActivity page = page();
        ListView menu = longPress(page, qr);
        // The wait allows the third item to appear after the menu first shows.
        assertTrue(waitFor(() -> menu.getAdapter().getCount() == 3));
        tap(menu, "识别图中二维码");
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The QR item opens MainActivity with its tab extra set to 2; 0 is only the default when
        // the extra is missing.
        assertEquals(2, open.getIntExtra("tab", 0));
    }
}
