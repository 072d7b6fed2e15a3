/*
 * Singleton that asks for Android runtime permissions and reports the outcome through one stored
 * PermissionCallback. requestPermissions calls onGranted at once below API 23 or when every
 * permission is already held; otherwise it starts a system request with code 100. The activity
 * must forward its result to onRequestPermissionsResult. That method calls onGranted, or on any
 * denial either onDenied or a dialog that sends the user to the app's settings screen. Each new
 * request replaces the stored callback, so only the latest caller hears the result.
 */
package app.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public PermissionCallback callback;
    public AlertDialog dialog;
    public static PermissionHelper instance;

    /**
     * When true, a denial opens the settings dialog instead of calling onDenied. onDenied then
     * runs only if the user taps the negative button.
     */
    public static boolean showSettingsDialog = true;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * Cancelling and clearing the field makes the next showPermissionDeniedDialog build a new
     * dialog.
     */
    public final void dismissDialog(){
        if (dialog!=null){
            dialog.cancel();
            dialog = null;
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public void requestPermissions(Activity activity, String[] permissions, @NonNull PermissionCallback callback) {
        this.callback = callback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0才用动态权限
            callback.onGranted();
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        if (permissionList.size() > 0) {//有权限没有通过，需要申请
            // The full permissions array is passed here, not only the missing ones gathered in
            // permissionList.
            ActivityCompat.requestPermissions(activity, permissions, 100);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            callback.onGranted();
        }

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean hasPermissionDismiss = false;//有权限没有通过
        // Results with any other request code are ignored, and no callback runs for them.
        if (100 == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                // One denial marks the whole request. An empty grantResults counts as no denial.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                if (showSettingsDialog) {
                    showPermissionDeniedDialog(activity);
                } else {
                    callback.onDenied();
                }
            } else {
                callback.onGranted();
            }
        }
    }


    public final void showPermissionDeniedDialog(final Activity activity) {
        final String packageName = activity.getPackageName();
        // An existing dialog is reused, so its buttons keep the activity and package name captured
        // when it was first built.
        if (dialog==null) {
            dialog = new AlertDialog.Builder(activity)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                            Uri packageURI = Uri.parse("package:" + packageName);
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            activity.startActivity(intent);
                            // This path opens the settings screen and finishes the calling
                            // activity; neither callback method runs.
                            activity.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                            callback.onDenied();
                        }
                    })
                    .create();
        }

        dialog.show();
    }
}
