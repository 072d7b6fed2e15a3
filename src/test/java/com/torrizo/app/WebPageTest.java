/*
 * Exercises LinkActivity web pages: the JSMethods bridge called as a page's script would call it,
 * files the page downloads, a file the page has the user choose and upload, and a link off the
 * whitelist. page builds LinkActivity from an intent and waits until the web view has loaded the
 * url extra; bridge returns the object registered as JSMethods. Bridge calls are checked through
 * what follows them: started intents, toasts, MediaStore inserts and the last script evaluated in
 * the ShadowWebView. The nested Documents provider serves files from the cache folder so the file
 * chooser's result can be read and uploaded.
 */
package com.torrizo.app;

import static com.torrizo.app.PageBlocksTest.shows;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.provider.MediaStore;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdelements.activity.VideoViewActivity;
import com.selveno.bdprofile.activity.LoginPwdActivity;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.activity.BaseLinkActivity;
import com.torrizo.app.fragment.MyPageFragment2;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.jsbridge.WebAppBridge;
import config.AppConfig;
import debug.DebugLog;

/**
 * The app's web pages against the backend stand-in: a Me tab row's page with its JSMethods bridge,
 * the bridge's calls as a page makes them, the file a page has the user choose and upload, and a
 * page off the whitelist, which gets no bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AppTest {

    /** The page screen of the url as LinkActivity.start opens it, once the url has loaded. */
    static LinkActivity page(Context context, String url) throws InterruptedException {
        // Wraps the url as the "url" extra, as LinkActivity.start opens it, and defers to the
        // intent form.
        return page(new Intent(context, LinkActivity.class).putExtra("url", url));
    }

    /** The page screen of the intent (its url extra and any other), once the url has loaded. */
    static LinkActivity page(Intent intent) throws InterruptedException {
        String url = intent.getStringExtra("url");
        LinkActivity page = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        // The url is the assert message, so a failure names the page that never loaded.
        assertTrue(url, waitFor(() -> url.equals(shadowOf(page.webView).getLastLoadedUrl())));
        return page;
    }

    /** The page's JSMethods bridge, as the page's script reaches it. */
    static WebAppBridge bridge(BaseLinkActivity page) {
        // The interface registered under "JSMethods" is fetched from the ShadowWebView; the cast
        // fails when something else is registered under that name, and the result is null when
        // nothing is.
        return (WebAppBridge) shadowOf(page.webView).getJavascriptInterface("JSMethods");
    }

    @Test
    public void meTabRowOpensItsPageWithTheBridgeAndOffListLinksGetNone() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        ActivityController<MainActivity> main = SignIn.mainScreen(context, 5);
        // Index 5 of pages is the Me tab fragment, whose menu rows load asynchronously.
        MyPageFragment2 me = (MyPageFragment2) main.get().pages.get(5);
        assertTrue(waitFor(() -> shows(me.menuContainer, "办事指南")));
        ShareTest.tap(me.menuContainer, "办事指南");
        LinkActivity page = next(main.get(), LinkActivity.class).get();
        ShadowWebView web = shadowOf(page.webView);
        assertTrue(waitFor(() -> "https://portal.example/pages/guide".equals(web.getLastLoadedUrl())));

        // the page asks for the signed-in user's token and gets it back in setToken
        WebAppBridge bridge = bridge(page);
        // getToken is called directly, as the page's script would call it.
        String token = bridge.getToken();
        assertEquals(DebugLog.getToken(context), token);
        // A non-empty token makes the equality above mean a real signed-in token.
        assertFalse(token.isEmpty());
        // The screen also pushes the token back by evaluating setToken with it, which shows as the
        // last evaluated script.
        assertTrue(waitFor(() -> ("javascript:setToken('" + token + "')").equals(web.getLastEvaluatedJavascript())));

        // a link the page opens to a host off the whitelist loads without the bridge
        bridge.openLink("https://news.other.example/today");
        // The bridge opens the link in another LinkActivity, recorded as the next started intent.
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        LinkActivity other = page(context, link.getStringExtra("url"));
        // A host off the whitelist gets no JSMethods bridge, while the CommonJS interface is still
        // registered.
        assertNull(shadowOf(other.webView).getJavascriptInterface("JSMethods"));
        assertNotNull(shadowOf(other.webView).getJavascriptInterface("CommonJS"));
    }

    @Test
    public void pageOpensArticlesVideosCallsAndDownloads() throws Exception {
        LinkActivity page = page(context, "https://portal.example/pages/phones");
        WebAppBridge bridge = bridge(page);
        ShadowActivity screen = shadowOf(page);

        bridge.openArticle("2001", "news", 1);
        Intent article = screen.getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The article is passed as the Parcelable "data" extra carrying the id handed to
        // openArticle.
        assertEquals("2001", ((Article) article.getParcelableExtra("data")).getId());

        // The backend host comes from the app.host system property.
        String video = "https://" + System.getProperty("app.host") + "/files/winter-fair.png";
        bridge.openVideo(video);
        Intent player = screen.getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video, player.getStringExtra("url"));

        // the user allows calls and file access when asked
        shadowOf(context).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.calling("12345");
        // Once CALL_PHONE is granted, calling places an ACTION_CALL with a tel: uri of the number.
        Intent call = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345", call.getDataString());

        bridge.downFile("https://" + System.getProperty("app.host") + "/files/autumn-fair.png", "autumn");
        assertTrue(waitFor(() -> "下载完成，已保存至download目录".equals(SignIn.toast())));
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        // The first MediaStore insert names the file from the given name with the url's extension:
        // "autumn" plus ".png" gives autumn.png.
        assertEquals("autumn.png", resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        // a file the page itself downloads after that keeps its own name
        shadowOf(page.webView).getDownloadListener().onDownloadStart("https://" + System.getProperty("app.host")
                + "/files/winter-fair.png", "", "", "image/png", 288);
        MyAlertDialog ask = (MyAlertDialog) ShadowDialog.getLatestDialog();
        // The question names the file from the url's last segment, not from a name handed to
        // downFile.
        assertEquals("是否下载文件\nwinter-fair.png？", ask.messageView.getText().toString());
    }

    @Test
    public void pageSignsTheUserOutAndThenAsksForSignIn() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        LinkActivity page = page(context, "https://portal.example/pages/feedback");
        WebAppBridge bridge = bridge(page);

        bridge.logout();
        assertTrue(waitFor(() -> "已退出登录".equals(SignIn.toast())));
        // logout signs the user out in AppConfig as well as showing the toast.
        assertFalse(AppConfig.getInstance(context).isLoggedIn());

        // needLogin returns null and starts the password sign-in screen.
        assertNull(bridge.needLogin());
        Intent signIn = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginPwdActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void fileThePageHasTheUserChooseIsUploadedAndServed() throws Exception {
        SignIn.asUser(context, "13800000001", "river2024");
        LinkActivity page = page(context, "https://portal.example/pages/feedback");
        WebAppBridge bridge = bridge(page);
        // The note is written as UTF-8 so the bytes served after upload can be compared exactly.
        byte[] bytes = "意见：路灯坏了".getBytes(StandardCharsets.UTF_8);
        File note = new File(context.getCacheDir(), "note.txt");
        Files.write(note.toPath(), bytes);
        // the user picks the file in the chooser, from the documents app
        Robolectric.setupContentProvider(Documents.class, "com.android.externalstorage.documents");
        // The uri's last segment is the cache file's name, which Documents maps to the file.
        Intent picked = new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/document/note.txt"));

        bridge.useFileChooser(0);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser's result is handed back with the picked uri, which the page then uploads.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        String prefix = "javascript:getUploadRes('https://" + System.getProperty("app.host") + "/";
        ShadowWebView web = shadowOf(page.webView);
        // The upload ends with getUploadRes called with the served file's url on the backend host.
        assertTrue(waitFor(() -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().startsWith(prefix)));
        String js = web.getLastEvaluatedJavascript();
        // Strips the leading "javascript:getUploadRes('" and the trailing "')" to leave the url,
        // then reads the file back from it to compare with what was written.
        try (InputStream served = new URL(js.substring("javascript:getUploadRes('".length(), js.length() - 2)).openStream()) {
            assertArrayEquals(bytes, served.readAllBytes());
        }

        // a chooser for PDF files refuses any other file
        bridge.openThisFileChooser(9);
        chooser = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        // The same text file is picked again and refused by the PDF chooser with a toast.
        assertEquals("请上传pdf文件", SignIn.toast());
    }

    /** The system's documents app, played here: it hands out the files of the app's cache folder. */
    public static class Documents extends ContentProvider {
        private File file(Uri uri) {
            // Each uri maps to the cache file named by its last path segment.
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // A single row of name and size, the openable columns a reader uses to name the picked
            // file and learn its length.
            cursor.addRow(new Object[]{file(uri).getName(), file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only, whatever mode the caller asks for.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports text/plain, matching the note the test writes.
            return "text/plain";
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Documents does not store anything: insert gives null and delete and update change no
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
