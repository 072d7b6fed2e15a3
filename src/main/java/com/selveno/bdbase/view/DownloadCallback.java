/*
 * Adapts the downloader's callbacks to NewVersionDialog. Each event is wrapped in a Runnable task
 * and posted to the main looper, so the dialog's views are only changed on the main thread,
 * whatever thread the downloader calls from. The tasks reach the dialog's widgets and fields
 * through the public dialog field.
 */
package com.selveno.bdbase.view;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import download.DownloadListener2;

import java.io.File;

public class DownloadCallback implements DownloadListener2 {
    /**
     * Shared with every task this callback posts; the tasks read and write its views and layout
     * fields.
     */
    public final NewVersionDialog dialog;

    public DownloadCallback(NewVersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinish(Object result) {
        // The download can finish as a File or as a content Uri; any other result type is ignored.
        if (result instanceof File) {
            File file = (File) result;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new InstallFileTask(this, file));
            dialog.installFromFile(file);
        } else if (result instanceof Uri) {
            Uri uri = (Uri) result;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new InstallUriTask(this, uri));
            dialog.installFromUri(uri);
        }
    }

    @Override
    public void onFileSize(long size) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SizeUpdateTask(this, size));
    }

    @Override
    public void onProgress(int progress, long current, long size) {
        // Progress reports that come without a known total size are dropped, which keeps the bar
        // from moving against an unset maximum.
        if (size > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ProgressUpdateTask(this, progress, current));
        }
    }

    @Override
    public void onError(String tips) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ErrorTask(this, tips));
    }

}
