/*
 * Sets the progress bar maximum and the dialog's maxProgress from the reported file size, or shows
 * a toast when the size is not positive.
 */
package com.selveno.bdbase.view;

import app.toast.ToastUtil;

public class SizeUpdateTask implements Runnable {
    public final DownloadCallback callback;
    public final long size;

    public SizeUpdateTask(DownloadCallback callback, long size) {
        this.callback = callback;
        this.size = size;
    }

    @Override
    public void run() {
        // When the size is 0 or less, the maximum stays unchanged.
        if (size > 0) {
            callback.dialog.progressBar.setMax((int) size);
            callback.dialog.maxProgress = (int) size;
        } else {
            ToastUtil.showToast("获取文件大小失败");
        }
    }
}
