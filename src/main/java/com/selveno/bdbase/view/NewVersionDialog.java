/*
 * Runs the app-update dialog from prompt to install. bindVersion fills in the version text and
 * sets whether the update is forced. Its yes button checks the storage write permission and then
 * starts a download whose DownloadCallback posts size, progress, completion and error tasks back
 * to this dialog. Those tasks write the public widget and layout fields directly: maxProgress
 * comes from the file size, and the percent label's left margin follows progress. A finished
 * download rebinds the yes button to installFromFile or installFromUri, which hand the APK to the
 * system installer.
 */
package com.selveno.bdbase.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.selveno.bdbase.R;
import com.selveno.bdbase.entity.Version;
import com.selveno.bdviews.dialog.BaseDialog;

import config.AppConfig;

import dimen.DimenUtil;

import download.Downloader;

import app.files.FileSaver;

import java.io.File;

import app.toast.ToastUtil;

public class NewVersionDialog extends BaseDialog {

    /**
     * These fields are public because the download tasks in this package update them directly.
     */
    public TextView percentText, yesButton, versionNameText, describeText;
    public boolean force;
    public Context context;
    public ProgressBar progressBar;
    public ImageView noButton;
    public RelativeLayout progressContainer;
    /**
     * Set by SizeUpdateTask from the file size, so progress values are counted in bytes and not in
     * percent.
     */
    public int maxProgress;
    /**
     * progressWidth and percentWidth are the pixel widths the tasks use to place the percent label
     * along the bar.
     */
    public int progressWidth;
    public int percentWidth;
    public RelativeLayout.LayoutParams percentParams;

    public NewVersionDialog(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // Gives ToastUtil a context here, so the toasts raised later from download tasks have one
        // to use.
        ToastUtil.setAppContext(context);
        setContentView(R.layout.dialog_new_version);
        applyDefaultLayout(false, Gravity.CENTER);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        progressBar = findViewById(R.id.progress);
        percentText = findViewById(R.id.percent);
        progressWidth = DimenUtil.dp2px(context, 225.0F);
        percentWidth = DimenUtil.dp2px(context, 30.0F);
        // The tasks change this same LayoutParams object and set it back on percentText to move
        // the label.
        percentParams = (RelativeLayout.LayoutParams) percentText.getLayoutParams();
        progressContainer = findViewById(R.id.progress_container);
        describeText = findViewById(R.id.describe);
        versionNameText = findViewById(R.id.version_name);
    }

    public final void installFromUri(Uri uri) {
        // 调用系统方法安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public final void installFromFile(File apk) {
        // 调用系统方法安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".provider", and it must match a provider
            // declared in the manifest.
            Uri uri = FileProvider.getUriForFile(context, AppConfig.getInstance(context).getPackageName() + ".provider", apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public void bindVersion(Version version, Activity activity) {
        // When the content is null, describe keeps its text from the layout.
        versionNameText.setText(version.getExternalEdit());
        if (version.getContent() != null) {
            describeText.setText(version.getContent());
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissionList = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };

                for (String p : permissionList) {
                    //判断权限是否要授权，
                    int result = context.checkSelfPermission(p);
                    // When the permission is missing, this asks for it with request code 101 and
                    // returns. Nothing here starts the download after the permission is granted,
                    // so the user taps yes again.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        activity.requestPermissions(permissionList, 101);
                        return;
                    } else {
                        yesButton.setVisibility(View.GONE);
                        noButton.setVisibility(View.GONE);
                        progressContainer.setVisibility(View.VISIBLE);
                        downloadApk(version);
                    }
                }
            }
        });
        // Only the value 1 means forced. A forced update hides the dismiss button here and in the
        // install tasks, so the dialog cannot be closed through it.
        force = version.getMforce() == 1;
        if (force) {
            noButton.setVisibility(View.GONE);
        } else {
            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public final void downloadApk(Version version) {
        // Saves into the "update" folder that FileSaver resolves under the app's files directory,
        // and reports back to this dialog through a new DownloadCallback.
        Downloader.getInstance(context).download(version.getUri(), FileSaver.getFilesDirPath(context, "update"), true,
                new DownloadCallback(NewVersionDialog.this));
    }
}
