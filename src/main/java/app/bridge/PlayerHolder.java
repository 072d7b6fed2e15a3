package app.bridge;

import android.content.Context;

public class PlayerHolder {

    public PlayerCallback callback;

    public static PlayerHolder instance;

    /**
     * Created on the first call; all callers share one instance.
     */
    public static PlayerHolder getInstance() {
        if (instance == null) {
            instance = new PlayerHolder();
        }
        return instance;
    }

    /**
     * Null until setCallback runs, so callers must check.
     */
    public PlayerCallback getCallback() {
        return callback;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public interface PlayerCallback {

        void showMainTab(Context context, int position, boolean flag, int id);

        void showPlayer(Context context, String id);

    }
}
