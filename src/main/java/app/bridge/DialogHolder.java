/*
 * Keeps a DialogCallback in a lazily created shared instance; with no setter, it stays null unless
 * the public callback field is assigned directly.
 */
package app.bridge;

import android.content.Context;

public class DialogHolder {

    public DialogCallback callback;

    public static DialogHolder instance;

    public static DialogHolder getInstance() {
        if (instance == null) {
            instance = new DialogHolder();
        }
        return instance;
    }

    public DialogCallback getCallback() {
        return callback;
    }

    public interface DialogCallback {

        void showDialog(Context context, String content, int channelId);
    }
}
