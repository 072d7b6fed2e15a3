/*
 * Keeps one refresh callback on a lazily created shared instance, so callers can trigger onRefresh
 * on whichever callback was set.
 */
package app.bridge;

public class RefreshHandler {

    public RefreshCallback callback;

    public static RefreshHandler instance;

    public static RefreshHandler getInstance() {
        if (instance == null) {
            instance = new RefreshHandler();
        }
        return instance;
    }

    /**
     * Returns null until setCallback runs.
     */
    public RefreshCallback getCallback() {
        return callback;
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    public interface RefreshCallback {

        void onRefresh();
    }
}
