/*
 * Runs on the main thread to append the QR scan option to the decoder's popup.
 */
package com.selveno.webview;

public class QrResultRunnable implements Runnable {
    private final QrDecodeHandler handler;
    
    public QrResultRunnable(QrDecodeHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void run() {
        handler.popup.addOption("识别图中二维码");
    }
}
