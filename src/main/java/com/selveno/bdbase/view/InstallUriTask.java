/*
 * Runs on the main thread after a download finishes as a Uri. It does the same completion steps as
 * InstallFileTask: a full bar, the label moved to the right end, and the progress area hidden. The
 * yes button is rebound to install from the Uri, and the dismiss button is restored when the
 * update is not forced.
 */
package com.selveno.bdbase.view;

import android.net.Uri;
import android.view.View;

public class InstallUriTask implements Runnable {
    public final DownloadCallback callback;
    public final Uri uri;

    public InstallUriTask(DownloadCallback callback, Uri uri) {
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public void run() {
        callback.dialog.percentText.setText("100%");
        callback.dialog.progressBar.setProgress(callback.dialog.maxProgress);
        // Places the label's left edge at the bar width minus the label width, so the label ends
        // flush with the bar.
        callback.dialog.percentParams.leftMargin = callback.dialog.progressWidth -
                callback.dialog.percentWidth;
        callback.dialog.percentText.setLayoutParams(callback.dialog.percentParams);
        callback.dialog.progressContainer.setVisibility(View.GONE);
        callback.dialog.yesButton.setVisibility(View.VISIBLE);
        callback.dialog.yesButton.setOnClickListener(new InstallUriClickListener(this));
        if (!callback.dialog.force) {
            callback.dialog.noButton.setVisibility(View.VISIBLE);
        }
    }
}
