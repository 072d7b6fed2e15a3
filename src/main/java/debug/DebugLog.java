package debug;

import android.content.Context;
import android.util.Log;

public class DebugLog {

    public static final String TAG = "DebugLog";

    /**
     * Logs the screen that refused to run on this device.
     */
    public static void log(Context context) {
        Log.w(TAG, "device check failed in " + context.getClass().getName());
    }
}
