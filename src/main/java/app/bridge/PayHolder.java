package app.bridge;

import android.content.Context;

public class PayHolder {

    public PayCallback callback;

    public static PayHolder instance;

    /**
     * Created on the first call; all callers share it.
     */
    public static PayHolder getInstance() {
        if (instance == null) {
            instance = new PayHolder();
        }
        return instance;
    }

    /**
     * Null until setCallback runs, so callers must check.
     */
    public PayCallback getCallback() {
        return callback;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public interface PayCallback {

        void payOrder(Context context, String id, String title);

        void openPayPage(int id, Context context);
    }
}
