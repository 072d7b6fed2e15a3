/*
 * Keeps a ShareCallback in a lazily created shared instance; there is no setter, so it stays null
 * unless the public callback field is assigned directly.
 */
package app.bridge;

import android.content.Context;

public class ShareHolder {

    public ShareCallback callback;

    public static ShareHolder instance;

    public static ShareHolder getInstance() {
        if (instance == null) {
            instance = new ShareHolder();
        }
        return instance;
    }

    public ShareCallback getCallback() {
        return callback;
    }

    public interface ShareCallback {
        void shareDefault(Context context);

        void shareWithPlatform(Context context, String title, String id, String url, String data, String type, int count);
    }
}
