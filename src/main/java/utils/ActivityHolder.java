/*
 * Keeps a current Activity per thread, so a value set on one thread is not visible on any other.
 */
package utils;

import android.app.Activity;

public class ActivityHolder {
    public static ThreadLocal<Activity> currentActivity = new ThreadLocal<>();

    public static void setCurrentActivity(Activity activity) {
        currentActivity.set(activity);
    }
}
