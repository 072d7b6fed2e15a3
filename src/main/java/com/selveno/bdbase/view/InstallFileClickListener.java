/*
 * Reinstalls the downloaded APK file through the dialog each time the yes button is tapped after a
 * download.
 */
package com.selveno.bdbase.view;

import android.view.View;

public class InstallFileClickListener implements View.OnClickListener {
    public final InstallFileTask task;

    public InstallFileClickListener(InstallFileTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.callback.dialog.installFromFile(task.file);
    }
}
