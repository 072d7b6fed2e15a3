package app.bridge;

import android.content.Context;

public class ScreenHolder {

    public ScreenCallback callback;

    public static ScreenHolder instance;

    /**
     * Created on the first call; all callers share one instance.
     */
    public static ScreenHolder getInstance() {
        if (instance == null) {
            instance = new ScreenHolder();
        }
        return instance;
    }

    /**
     * Null until setCallback runs, so callers must check.
     */
    public ScreenCallback getCallback() {
        return callback;
    }

    public void setCallback(ScreenCallback callback) {
        this.callback = callback;
    }

    public interface ScreenCallback {

        void openScreen(Context context, String title);

        void closeScreen(Context context);

        void openScreenAt(Context context, String title, int id, int type);
    }
}
