package app.data2;

import android.content.Context;

import app.bridge.ActionHolder;

/**
 * Fetches the pull key and referer of a live domain through the handler registered in
 * ActionHolder, if there is one.
 */
public class VerificationHelper {

    public final Context context;
    public final Listener listener;

    public VerificationHelper(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }


    public void verify(final String domainId) {
        ActionHolder.ActionHandler actionHandler = ActionHolder.getInstance().getCallback();
        // No registered handler means this build cannot verify, which is reported as onError with
        // code 0.
        if (actionHandler == null ) {
            if (listener != null ) {
                listener.onError(0, "当前程序不支持此功能，请关注新版本");
            }
        } else {
            actionHandler.handleAction(context, domainId, new ActionHolder.ResultListener() {
                @Override
                public void onResult(String pullKey, String refer) {
                    // Both pullKey and refer must be non-null. If either is missing, the attempt
                    // counts as failed with code 0.
                    if (pullKey != null && refer != null) {
                        if (listener != null ) {
                            listener.onVerified(pullKey, refer);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(0, "验证失败，请重试");
                        }
                    }
                }
            });
        }
    }


    public interface Listener {
        void onVerified(String pullKey, String refer);

        void onError(int code, String msg);
    }

}
