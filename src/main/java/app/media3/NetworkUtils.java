package app.media3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.Locale;

/**
 * What the players ask of the device: the network they stream over, the orientation of the
 * screen they play in, and play times as clocks.
 */
public class NetworkUtils {

    /**
     * The active network, or null when there is none (needs ACCESS_NETWORK_STATE).
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Whether a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Whether the connected network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Tells the user, with a toast, when there is no network or when playing will use mobile
     * data.
     */
    public static void checkNetwork(Context context) {
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        } else if (!isWifi(context)) {
            Toast.makeText(context, "当前为非WiFi网络，播放将消耗流量", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A play position or length in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatTime(long millis) {
        long total = Math.max(millis, 0) / 1000;
        long hours = total / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, total / 60 % 60, total % 60);
        }
        return String.format(Locale.US, "%02d:%02d", total / 60 % 60, total % 60);
    }

    /**
     * The activity a context stands for (views' contexts may wrap it), or null.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Sets the requested orientation (an ActivityInfo.SCREEN_ORIENTATION_* value) of the activity
     * behind the context; does nothing for a context without one.
     */
    public static void setOrientation(Context context, int orientation) {
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * The requested orientation of the activity behind the context; SCREEN_ORIENTATION_PORTRAIT
     * for a context without one.
     */
    public static int getRequestedOrientation(Context context) {
        Activity activity = findActivity(context);
        return activity == null ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : activity.getRequestedOrientation();
    }
}
