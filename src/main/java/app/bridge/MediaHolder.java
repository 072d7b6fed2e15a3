/*
 * Keeps one MediaCallback in a lazily created shared instance, null until setCallback() runs;
 * showMediaDetail() adds an id, a position and a flag to the url that showMedia() takes.
 */
package app.bridge;

import android.content.Context;

public class MediaHolder {

    public MediaCallback callback;

    public static MediaHolder instance;

    public static MediaHolder getInstance() {
        if (instance == null) {
            instance = new MediaHolder();
        }
        return instance;
    }

    public MediaCallback getCallback() {
        return callback;
    }

    public void setCallback(MediaCallback callback) {
        this.callback = callback;
    }

    public interface MediaCallback {

        void showMedia(Context context, String url);

        void showMediaDetail(Context context, String url, String id, int position, boolean flag);
    }
}
