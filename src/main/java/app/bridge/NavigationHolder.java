package app.bridge;

import android.content.Context;

public class NavigationHolder {

    public NavigationCallback callback;

    public static NavigationHolder instance;

    /**
     * Created on the first call; all callers share one instance.
     */
    public static NavigationHolder getInstance() {
        if (instance == null) {
            instance = new NavigationHolder();
        }
        return instance;
    }

    /**
     * Null until setCallback runs, so callers must check.
     */
    public NavigationCallback getCallback() {
        return callback;
    }

    public void setCallback(NavigationCallback callback) {
        this.callback = callback;
    }

    /**
     * Web, article and route navigation all go through this one registered callback.
     */
    public interface NavigationCallback {

        void navigateTo(Context context, String title, String style);

        void navigateArticle(Context context, String url, String title, String id, String columnId);

        void navigateRoute(Context context, String url, int id);
    }
}
