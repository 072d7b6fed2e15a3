/*
 * Keeps one share callback on a lazily created shared instance, through which callers share text,
 * an image or a link, each given as a url.
 */
package app.bridge;

import android.content.Context;

public class ShareRouter {

    public ShareCallback callback;

    public static ShareRouter instance;

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static ShareRouter getInstance() {
        if (instance == null) {
            instance = new ShareRouter();
        }
        return instance;
    }

    public ShareCallback getCallback() {
        return callback;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public interface ShareCallback {

        void shareText(Context context, String url);

        void shareImage(Context context, String url);

        void shareLink(Context context, String url);
    }
}
