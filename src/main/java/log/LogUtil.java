package log;

import android.util.Log;

/**
 * Debug messages to logcat under one tag.
 */
public class LogUtil {

    public static final String TAG = "LogUtil";

    public static void print(String message) {
        Log.d(TAG, message);
    }

    /** Same as print. */
    public static void log(String message) {
        print(message);
    }
}
