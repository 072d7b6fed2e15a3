/*
 * Checks a portal web page's PDF and signing calls made through the app's JavaScript bridge, with
 * the password user signed in before each test. bridge opens the page and returns its
 * WebAppBridge; the tests call pdfPage with a JSON body whose value is a file URL on the app.host
 * system property, or call signPage, then take the started PdfActivity or SignActivity with next.
 * Strokes are drawn by sending touch events directly to a view. Results show up as toasts and
 * finishing activities, and the stamped upload is opened with OpenPDF's PdfReader from the uploads
 * folder under the backend.home property.
 */
package com.torrizo.app;

import static com.torrizo.app.MeetingTest.waitTimed;
import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdpdf.R;
import com.selveno.bdpdf.activity.PdfActivity;
import com.selveno.bdpdf.activity.SignActivity;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import app.jsbridge.WebAppBridge;

/**
 * A web page's PDF and signing calls (the bridge's pdfPage and signPage): the served PDF shown,
 * hand-drawn strokes stamped into it, uploaded and saved; an approval step signed by hand, and the
 * saved signature offered the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends AppTest {

    @Before
    public void signIn() throws InterruptedException {
        SignIn.asUser(context, "13800000001", "river2024");
    }

    /** The JSMethods bridge of a portal page open in the app, as the page's script reaches it. */
    static WebAppBridge bridge(Context context, String url) throws InterruptedException {
        return WebPageTest.bridge(WebPageTest.page(context, url));
    }

    /** A stroke drawn across the view by touch. */
    private static void draw(View view) {
        // One stroke goes from (20,20) to (80,60), with all events sharing down time t and spaced
        // 10 ms apart, so the view sees a real segment rather than a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 60, 0));
    }

    @Test
    public void strokesAreStampedIntoThePdfUploadedAndSaved() throws Exception {
        WebAppBridge bridge = bridge(context, "https://portal.example/pages/approval");
        bridge.pdfPage("{\"value\":\"https://" + System.getProperty("app.host") + "/files/approval-7001.pdf\"}");
        LinkActivity page = (LinkActivity) bridge.activity;
        PdfActivity pdf = next(page, PdfActivity.class).get();
        // the loading layer starts hidden, so the download's end shows as the document's path
        assertTrue(waitFor(() -> ReflectionHelpers.getField(pdf, "currentPath") != null));

        // Drawing mode is switched on before the stroke; the drawing view is a separate view from
        // the page display.
        pdf.findViewById(R.id.draw_start).performClick();
        draw(pdf.findViewById(R.id.pdf_drawing_view));
        pdf.findViewById(R.id.submit).performClick();
        pdf.findViewById(R.id.submit).performClick();
        // the upload is polled until the stand-in has it ready, then the document is saved
        assertTrue(waitTimed(pdf::isFinishing));

        File[] kept = new File(System.getProperty("backend.home"), "uploads").listFiles((dir, name) -> name.endsWith(".pdf"));
        // The most recently modified PDF among the uploads is taken as the one this test produced.
        File latest = Arrays.stream(kept).max(Comparator.comparingLong(File::lastModified)).get();
        PdfReader stamped = new PdfReader(latest.getPath());
        PdfDictionary images = stamped.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // Page 1's XObject resources must hold exactly one entry, the image stamped from the
        // stroke.
        assertEquals(1, images.size());
        stamped.close();
    }

    @Test
    public void unchangedPdfIsNotUploaded() throws Exception {
        WebAppBridge bridge = bridge(context, "https://portal.example/pages/approval");
        bridge.pdfPage("{\"value\":\"https://" + System.getProperty("app.host") + "/files/approval-7001.pdf\"}");
        PdfActivity pdf = next(bridge.activity, PdfActivity.class).get();
        // The test waits for the loading layer to go away and draws nothing; submit then finishes
        // the screen at once with the unchanged-file toast, without any upload.
        assertTrue(waitFor(() -> pdf.findViewById(R.id.pdf_loading).getVisibility() == View.GONE));
        pdf.findViewById(R.id.submit).performClick();
        assertEquals("文件没有修改，直接退出编辑", SignIn.toast());
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void aResetAfterAFailedDownloadKeepsThePageOpen() throws Exception {
        WebAppBridge bridge = bridge(context, "https://portal.example/pages/approval");
        bridge.pdfPage("{\"value\":\"https://" + System.getProperty("app.host") + "/files/approval-missing.pdf\"}");
        PdfActivity pdf = next(bridge.activity, PdfActivity.class).get();
        // The missing file makes the download fail, and its toast is awaited before reset is
        // tapped.
        assertTrue(waitFor(() -> "下载失败".equals(SignIn.toast())));
        pdf.findViewById(R.id.draw_reset).performClick();
        ((MyAlertDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        assertFalse(pdf.isFinishing());
    }

    @Test
    public void approvalIsSignedByHandAndTheSignatureOfferedNextTime() throws Exception {
        WebAppBridge bridge = bridge(context, "https://portal.example/pages/approval");
        // With these arguments an opinion is required: the first submit is refused until one is
        // typed, and then refused again until there is a signature.
        bridge.signPage("7001", "p-301", 2, true);
        SignActivity sign = next(bridge.activity, SignActivity.class).get();
        EditText opinion = sign.findViewById(R.id.editor);
        View submit = sign.findViewById(R.id.submit);

        submit.performClick();
        assertEquals("本次审批必须填写审批意见", SignIn.toast());
        opinion.setText("同意");
        submit.performClick();
        assertEquals("您还没有签字", SignIn.toast());

        // The signature pad is the first child of sign_view, and the stroke is drawn on it.
        draw(((ViewGroup) sign.findViewById(R.id.sign_view)).getChildAt(0));
        submit.performClick();
        assertTrue(waitFor(() -> "提交成功".equals(SignIn.toast()) && sign.isFinishing()));

        // the next approval offers the signature just made
        bridge.signPage("7002", "p-302", 1, false);
        SignActivity again = next(bridge.activity, SignActivity.class).get();
        // The container for reusing the earlier signature appears once the saved signature has
        // loaded, and its checkbox starts ticked, so submitting works without drawing.
        assertTrue(waitFor(() -> again.findViewById(R.id.use_pre_container).getVisibility() == View.VISIBLE));
        assertTrue(((CheckBox) again.findViewById(R.id.agree)).isChecked());
        again.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> "提交成功".equals(SignIn.toast()) && again.isFinishing()));
    }
}
