/*
 * Keeps one link callback on a lazily created shared instance, through which callers open a page
 * by id, a video or a link page.
 */
package app.bridge;

import android.content.Context;

public class LinkNavigator {

    public LinkCallback callback;

    public static LinkNavigator instance;

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static LinkNavigator getInstance() {
        if (instance == null) {
            instance = new LinkNavigator();
        }
        return instance;
    }

    public LinkCallback getCallback() {
        return callback;
    }

    public void setCallback(LinkCallback callback) {
        this.callback = callback;
    }

    public interface LinkCallback {

        void openPageById(Context context, int id);

        void openVideo(Context context, String url);

        void openLinkPage(Context context, String url, String inner);
    }
}
