/*
 * Popup menu with two entries, each of which dismisses the popup after starting its action. One
 * starts a QR and barcode scan through ScanRequest with a custom capture screen; the other opens a
 * navigation page through AppRouter. The popup also holds a camera capture path, takePhoto, wired
 * to EasyPermissions callbacks: a granted permission request starts it, and a denied one shows a
 * toast.
 */
package com.torrizo.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.selveno.tools.activity.CustomCaptureActivity;
import com.torrizo.app.R;

import app.bridge.AppRouter;

import scan.ScanRequest;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CameraMenuWindow extends PopupWindow implements EasyPermissions.PermissionCallbacks {
    public View contentView;
    public TextView scanButton;
    public TextView navigationButton;

    public Activity activity;

    /**
     * The caller supplies the width and height; the content view is inflated without a parent,
     * because the popup itself hosts it.
     */
    public CameraMenuWindow(Activity activity,int width,int height) {
        super(activity);
        this.activity=activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_camera_menu, null);
        scanButton=contentView.findViewById(R.id.scan);
        navigationButton=contentView.findViewById(R.id.scan_code);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button starts the QR/barcode scanner, not the camera.
                ScanRequest request=new ScanRequest(activity);
                request.setCaptureActivity(CustomCaptureActivity.class)
                        .setDecodeMode(ScanRequest.DECODE_ALL)
                        .setPrompt("请扫描二维码/条形码")
                        .setOrientation(0)
                        .setPlayBeep(false)
                        .setVibrate(false)
                        .start();
                dismiss();
            }
        });
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openNavigationPage(activity,null, 3);
                dismiss();
            }
        });


        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        // Focusable, so the popup takes key events such as back while it is shown.
        this.setFocusable(true);
    }

    /**
     * Asks a camera app to save a full-size photo into this app's external pictures directory,
     * under a name made from the current time in milliseconds.
     */
    public final void takePhoto(){
        Intent takePhotoIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(path);

        Uri uri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            // The authority string must match the provider declared in the manifest, or
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, "com.torrizo.app.provider", file);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // The result goes to the host activity's onActivityResult with this request code, not to
        // the popup.
        activity.startActivityForResult(takePhotoIntent, 39169);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A PopupWindow gets no permission results from the system, so this runs only if the host
        // activity forwards its own result here; EasyPermissions then calls one of the two methods
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            // Any granted set of permissions, for any request code, starts the camera.
            takePhoto();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(activity, "请同意相关权限，否则功能无法使用", Toast.LENGTH_SHORT).show();
    }
}
