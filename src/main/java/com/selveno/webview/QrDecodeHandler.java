/*
 * Decodes a QR code from an image URL on a background looper and, on success, posts to the main
 * thread to add a scan option to the popup. The text goes into a caller-owned one-element array.
 * The looper is quit after the first message, so each handler serves a single decode.
 */
package com.selveno.webview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

import popup.BottomSelectPopup;
import utils.QrCodeUtils;

public class QrDecodeHandler extends Handler {
    private final String url;
    private final String[] results;
    public final BottomSelectPopup popup;
    
    public QrDecodeHandler(MyWebView webView, Looper looper, String url, String[] results, BottomSelectPopup popup) {
        super(looper);
        this.url = url;
        this.results = results;
        this.popup = popup;
    }
    
    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // Any message triggers the work. A failure is printed and leaves results[0] null, so no
        // option appears.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            results[0] = QrCodeUtils.decodeQrText(bitmap);
            if (results[0] != null) {
                new Handler(Looper.getMainLooper()).post(new QrResultRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getLooper().quit();
        }
    }
    
}
