/*
 * Moves the progress bar and the percent label on the main thread for each progress report.
 */
package com.selveno.bdbase.view;

public class ProgressUpdateTask implements Runnable {
    public final DownloadCallback callback;
    public final int progress;
    public final long current;

    public ProgressUpdateTask(DownloadCallback callback, int progress, long current) {
        this.callback = callback;
        this.progress = progress;
        this.current = current;
    }

    @Override
    public void run() {
        callback.dialog.percentText.setText(progress + "%");
        // The bar's maximum is the file size that SizeUpdateTask set, so current is the byte
        // count.
        callback.dialog.progressBar.setProgress((int) current);
        // The label's left edge is the progress fraction of the bar width minus the label width,
        // clamped at 0. If the widths come out as 225 and 30 px, progress 50 gives 112 − 30 = 82,
        // and progress 10 gives 22 − 30 = −8, which becomes 0.
        callback.dialog.percentParams.leftMargin = Math.max((int) ((progress * 1.0 / 100) * callback.dialog.progressWidth) -
                callback.dialog.percentWidth, 0);
        callback.dialog.percentText.setLayoutParams(callback.dialog.percentParams);
    }
}
