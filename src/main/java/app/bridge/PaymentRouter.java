/*
 * Keeps one payment callback on a lazily created shared instance, which callers notify when a
 * payment starts and when its result comes.
 */
package app.bridge;

import android.content.Context;

public class PaymentRouter {

    public PaymentCallback callback;

    public static PaymentRouter instance;

    public static PaymentRouter getInstance() {
        if (instance == null) {
            instance = new PaymentRouter();
        }
        return instance;
    }

    public PaymentCallback getCallback() {
        return callback;
    }

    /**
     * A later call replaces the callback that was set before.
     */
    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    public interface PaymentCallback {

        void onPayResult(Context context, String url, String title, String id, int type);

        void onPayStart(Context context);
    }
}
