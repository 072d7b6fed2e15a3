package app.data2;

import android.content.Context;

import app.bridge.ActionHolder;

/**
 * Runs phone verification through the handler registered in ActionHolder, if there is one.
 */
public class VerificationHelper {

    public final Context context;
    public final Listener listener;

    public VerificationHelper(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }


    public void verify(final String phone) {
        ActionHolder.ActionHandler actionHandler = ActionHolder.getInstance().getCallback();
        // No registered handler means this build cannot verify, which is reported as onError with
        // code 0.
        if (actionHandler == null ) {
            if (listener != null ) {
                listener.onError(0, "当前程序不支持此功能，请关注新版本");
            }
        } else {
            actionHandler.handleAction(context, phone, new ActionHolder.ResultListener() {
                @Override
                public void onResult(String verifyToken, String openId) {
                    // Both token and openId must be non-null. If either is missing, the attempt
                    // counts as failed with code 0.
                    if (verifyToken != null && openId != null) {
                        if (listener != null ) {
                            listener.onVerified(verifyToken, openId);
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
        void onVerified(String verifyToken, String openId);

        void onError(int code, String msg);
    }

}
