package scan;

import android.app.Activity;
import android.content.res.Configuration;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts the ZXing code scanner (zxing-android-embedded) from an activity, which gets the
 * result in onActivityResult under IntentIntegrator.REQUEST_CODE (read it with
 * IntentIntegrator.parseActivityResult).
 */
public class ScanRequest {

    /** Reads every barcode and 2D code format the scanner knows. */
    public static final int DECODE_ALL = 0;

    /**
     * The intent extra that carries setVibrate's flag to the capture activity; the library's own
     * screen does not vibrate.
     */
    public static final String EXTRA_VIBRATE = "VIBRATE_ENABLED";

    public final IntentIntegrator integrator;

    public ScanRequest(Activity activity) {
        integrator = new IntentIntegrator(activity);
    }

    public ScanRequest setCaptureActivity(Class<?> captureActivity) {
        integrator.setCaptureActivity(captureActivity);
        return this;
    }

    /**
     * @param mode DECODE_ALL
     */
    public ScanRequest setDecodeMode(int mode) {
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        return this;
    }

    /**
     * The text shown under the viewfinder.
     */
    public ScanRequest setPrompt(String prompt) {
        integrator.setPrompt(prompt);
        return this;
    }

    /**
     * @param orientation a Configuration.ORIENTATION_* value: ORIENTATION_UNDEFINED (0) lets the
     *                    scanner turn with the device, any other keeps the orientation it opens in
     */
    public ScanRequest setOrientation(int orientation) {
        integrator.setOrientationLocked(orientation != Configuration.ORIENTATION_UNDEFINED);
        return this;
    }

    /**
     * Whether a beep sounds when a code is read.
     */
    public ScanRequest setPlayBeep(boolean playBeep) {
        integrator.setBeepEnabled(playBeep);
        return this;
    }

    /**
     * Whether the phone vibrates when a code is read; passed to the capture activity as
     * EXTRA_VIBRATE.
     */
    public ScanRequest setVibrate(boolean vibrate) {
        integrator.addExtra(EXTRA_VIBRATE, vibrate);
        return this;
    }

    public void start() {
        integrator.initiateScan();
    }
}
