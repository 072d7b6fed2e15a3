/*
 * Walks volunteer certification from the card scan to the certified screen. Before each test a
 * user signs in and the test waits for FaceKeyStore to hold the OCR secret. picture copies a seed
 * image into the cache; scanCard hands OcrSDKKit the text to return for each card image's path,
 * then uploads front and back and waits for their urls. pickPortrait drives the photo dialog, the
 * album pick and the crop in that order. A card image given no text makes the upload fail with a
 * toast, and a submit without a portrait is refused.
 */
package com.torrizo.app;

import static com.torrizo.app.host.SignIn.next;
import static com.torrizo.app.host.SignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.selveno.xsd.R;
import com.selveno.xsd.activity.CertActivity;
import com.selveno.xsd.activity.CertedActivity;
import com.selveno.xsd.activity.CheckActivity;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.torrizo.app.host.AppTest;
import com.torrizo.app.host.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import facekey.FaceKeyStore;

/**
 * Volunteer certification, which nothing outside its screens starts (README): the ID card's two
 * sides read by the OCR stand-in from the card supplied to it and uploaded, the portrait picked
 * and cropped, and the registration the stand-in checks.
 */
@RunWith(RobolectricTestRunner.class)
public class VolunteerTest extends AppTest {

    @Before
    public void signIn() throws InterruptedException {
        // Certification acts for a signed-in user, so every test starts signed in.
        SignIn.asUser(context, "13800000001", "river2024");
        // the sign-in fetches the user's OCR key, which the certification screen reads
        assertTrue(waitFor(() -> FaceKeyStore.getSecret(context) != null));
        // Camera and storage are granted so picking and cropping a portrait proceed without a
        // prompt.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picture file for the camera or the album, a copy of the seed picture. */
    private File picture(String name, String seed) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // REPLACE_EXISTING lets the same name be written again, as when portrait.png is picked
        // twice in one test.
        Files.copy(Paths.get("stubs/backend/data/files", seed), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** The portrait picked from the album, then cropped by the crop app into photoUri. */
    private void pickPortrait(CheckActivity check, String seed) throws Exception {
        check.photoView.performClick();
        ListView list = check.selectDialog.findViewById(R.id.list);
        // getView builds a fresh row for item 1; clicking its text view chooses the album, as the
        // ACTION_PICK check below confirms.
        list.getAdapter().getView(1, null, list).findViewById(R.id.text).performClick();
        ShadowActivity screen = shadowOf(check);
        ShadowActivity.IntentForResult album = screen.getNextStartedActivityForResult();
        // The same start is recorded in the plain started-activity queue too; popping it there
        // keeps that queue from still holding the album start.
        screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The picked file's uri comes back as the result data, as an album app returns it.
        screen.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("portrait.png", seed))));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        screen.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries no data, so the screen reads the cropped image from photoUri;
        // the test writes the picture there itself before delivering RESULT_OK.
        Files.copy(picture("cropped.png", seed).toPath(), Paths.get(check.photoUri.getPath()));
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** The certification screen with both sides of the card read and uploaded. */
    private CertActivity scanCard(String number) throws Exception {
        // The text is returned for an image at exactly this path, and its lines follow the card's
        // front layout with the given number last.
        OcrSDKKit.getInstance().supplyCard(picture("front.png", "autumn-fair.png").getPath(),
                "姓名 林晓雨\n性别 女 民族 汉\n出生 1990年3月7日\n住址 江城市滨江区临江路8号\n公民身份号码 " + number);
        OcrSDKKit.getInstance().supplyCard(picture("back.png", "winter-fair.png").getPath(), "签发机关 江城市公安局滨江分局\n有效期限 2016.03.07-2036.03.07");
        // The screen is built only after both sides are supplied, so its uploads find text for
        // each image.
        CertActivity cert = Robolectric.buildActivity(CertActivity.class).setup().get();
        cert.frontUploadView.performClick();
        // frontUrl is set once the front image has been read and uploaded; the back waits the same
        // way on backUrl.
        assertTrue(waitFor(() -> cert.frontUrl != null));
        cert.backUploadView.performClick();
        assertTrue(waitFor(() -> cert.backUrl != null));
        return cert;
    }

    @Test
    public void certifiesWithTheCardReadAndAPortrait() throws Exception {
        CertActivity cert = scanCard("110101199003074526");
        cert.confirmButton.performClick();
        CheckActivity check = next(cert, CheckActivity.class).get();
        // The confirm step carries the name and number read from the card into the check screen's
        // fields.
        assertEquals("林晓雨", check.nameEdit.getText().toString());
        assertEquals("110101199003074526", check.cardNumEdit.getText().toString());
        // The sex switch is checked for the sex read from the card.
        assertTrue(check.sexSwitch.isChecked());

        // a portrait too small is refused, a larger one taken
        pickPortrait(check, "avatar-1001.png");
        // The first seed image is refused as too small, and photoBase64 stays null, so no portrait
        // is held.
        assertEquals("图片过小，请重新上传", SignIn.toast());
        assertEquals(null, check.photoBase64);
        pickPortrait(check, "autumn-fair.png");
        // A larger image is accepted and encoded into photoBase64, which the submit needs.
        assertNotNull(check.photoBase64);

        check.submitButton.performClick();
        CertedActivity certed = next(check, CertedActivity.class).get();
        assertEquals("认证成功", SignIn.toast());
        assertEquals("林晓雨", certed.nameView.getText().toString());
        assertEquals("110101199003074526", certed.cardNumView.getText().toString());
        // The certified screen loads the portrait asynchronously, so its drawable is polled.
        assertTrue(waitFor(() -> certed.photoView.getDrawable() != null));
    }

    @Test
    public void registrationWithoutAPortraitIsRefused() throws Exception {
        CertActivity cert = scanCard("110101198811023319");
        cert.confirmButton.performClick();
        CheckActivity check = next(cert, CheckActivity.class).get();
        check.submitButton.performClick();
        assertTrue(waitFor(() -> "请上传人像照片".equals(SignIn.toast())));
        // The refusal starts no screen after the check screen.
        assertEquals(null, shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void aCardTheReaderIsNotShownFails() throws Exception {
        // No card text was supplied here, so reading the front fails.
        CertActivity cert = Robolectric.buildActivity(CertActivity.class).setup().get();
        cert.frontUploadView.performClick();
        assertTrue(waitFor(() -> "OCR service not available".equals(SignIn.toast())));
        assertEquals(null, cert.frontUrl);
        // The confirm button gets a listener only after a successful scan, so none is attached
        // here.
        assertTrue(!cert.confirmButton.hasOnClickListeners());
    }
}
