/*
 * Starts installing the downloaded APK through the dialog's Uri path each time the yes button is
 * tapped after a download.
 */
package com.selveno.bdbase.view;

import android.view.View;

public class InstallUriClickListener implements View.OnClickListener {
    public final InstallUriTask task;

    public InstallUriClickListener(InstallUriTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.callback.dialog.installFromUri(task.uri);
    }

}
