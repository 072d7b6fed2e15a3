package push;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushSettingCallback;

/**
 * Turns the push notifications of Umeng's push service on or off for this device.
 */
public class PushManager {

    public static PushManager instance;

    public final PushAgent pushAgent;

    public PushManager(Context context) {
        pushAgent = PushAgent.getInstance(context.getApplicationContext());
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    /**
     * Asks the push service to deliver notifications (enabled true) or to stop; the callback
     * learns whether it did.
     */
    public void setPushEnabled(boolean enabled, UPushSettingCallback callback) {
        if (enabled) {
            pushAgent.enable(callback);
        } else {
            pushAgent.disable(callback);
        }
    }
}
