/*
 * Runs on the main thread after a download finishes as a File. It sets the progress bar to full,
 * moves the percent label to the right end, and swaps the progress area for the yes button, which
 * now installs the file. The dismiss button only comes back when the update is not forced.
 */
package com.selveno.bdbase.view;

import android.view.View;

import java.io.File;

public class InstallFileTask implements Runnable {
    public final DownloadCallback callback;
    public final File file;

    public InstallFileTask(DownloadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        callback.dialog.percentText.setText("100%");
        callback.dialog.progressBar.setProgress(callback.dialog.maxProgress);
        // Right-aligns the label: the bar width minus the label width, the same end point
        // ProgressUpdateTask reaches at 100 percent.
        callback.dialog.percentParams.leftMargin = callback.dialog.progressWidth -
                callback.dialog.percentWidth;
        callback.dialog.percentText.setLayoutParams(callback.dialog.percentParams);
        callback.dialog.progressContainer.setVisibility(View.GONE);
        callback.dialog.yesButton.setVisibility(View.VISIBLE);
        // Replaces the download listener set in bindVersion, so a further tap installs instead of
        // downloading again.
        callback.dialog.yesButton.setOnClickListener(new InstallFileClickListener(this));
        if (!callback.dialog.force) {
            callback.dialog.noButton.setVisibility(View.VISIBLE);
        }
    }
}
