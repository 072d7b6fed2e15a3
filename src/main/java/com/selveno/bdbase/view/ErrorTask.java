/*
 * Shows the downloader's error message as a toast and dismisses the update dialog on the main
 * thread.
 */
package com.selveno.bdbase.view;

import app.toast.ToastUtil;

public class ErrorTask implements Runnable {
    public final DownloadCallback callback;
    public final String tips;

    public ErrorTask(DownloadCallback callback, String tips) {
        this.callback = callback;
        this.tips = tips;
    }

    @Override
    public void run() {
        ToastUtil.showToast(tips);
        callback.dialog.dismiss();
    }
}
