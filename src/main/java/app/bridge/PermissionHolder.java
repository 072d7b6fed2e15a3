/*
 * Keeps one PermissionCallback in a lazily created shared instance, null until setCallback() runs;
 * getCallback() gives no default, so any caller must handle the null case itself. Both methods
 * return a boolean.
 */
package app.bridge;

import android.content.Context;

public class PermissionHolder {

    public PermissionCallback callback;

    public static PermissionHolder instance;

    public static PermissionHolder getInstance() {
        if (instance == null) {
            instance = new PermissionHolder();
        }
        return instance;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public interface PermissionCallback {

        boolean isGranted(Context context);

        boolean request(Context context, boolean flag);
    }
}
