package com.selveno.tools.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The app's QR and bar code scanning screen: the ZXing capture screen, started through
 * ScanOptions or IntentIntegrator with the prompt, camera and beep settings of the caller, which
 * returns the scanned text as the activity result. Declared in the manifest as its own activity
 * so the app can fix its orientation.
 */
public class CustomCaptureActivity extends CaptureActivity {
}
