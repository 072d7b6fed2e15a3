package app.bridge;

import android.content.Context;

public class UpdateHolder {

    public UpdateCallback callback;

    public static UpdateHolder instance;

    /**
     * Created on the first call; all callers share one instance.
     */
    public static UpdateHolder getInstance() {
        if (instance == null) {
            instance = new UpdateHolder();
        }
        return instance;
    }

    /**
     * Null until setCallback runs, so callers must check.
     */
    public UpdateCallback getCallback() {
        return callback;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public interface UpdateCallback {

        void showUpdate(Context context);
    }
}
