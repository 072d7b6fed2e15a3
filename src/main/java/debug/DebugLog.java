package debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.selveno.bdconnector.CloudConfig;

import app.media3.NetworkUtils;
import config.AppConfig;
import storage.FileUtil;

/**
 * The session the screens ask about (the tokens, kept by storage.FileUtil, the user's id and
 * whether one is signed in), the debug switch for extra output, and the log of failed device
 * checks.
 */
public class DebugLog {

    public static final String TAG = "DebugLog";

    /**
     * Whether extra debug output is on; set by init, setDebug or setEnabled.
     */
    public static boolean debug;

    /**
     * Logs the screen that refused to run on this device.
     */
    public static void log(Context context) {
        Log.w(TAG, "device check failed in " + context.getClass().getName());
    }

    /**
     * Turns debug output on when the app is built debuggable.
     */
    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Same as init(Context); the two strings (empty in the module apps) are not used.
     */
    public static void init(String key, String channel, Context context) {
        init(context);
    }

    public static void setDebug(Context context, boolean enabled) {
        debug = enabled;
    }

    /** Same as setDebug. */
    public static void setEnabled(Context context, boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug(Context context) {
        return debug;
    }

    /**
     * The access token; "" when none is kept.
     */
    public static String getToken(Context context) {
        return FileUtil.getAccessToken(context);
    }

    /** Same as getToken. */
    public static String getUserToken(Context context) {
        return getToken(context);
    }

    /** Same as getToken: the live message socket signs in with it. */
    public static String getJspCode(Context context) {
        return getToken(context);
    }

    /**
     * The refresh token; "" when none is kept.
     */
    public static String getRefreshToken(Context context) {
        return FileUtil.getRefreshToken(context);
    }

    public static void saveTokens(String accessToken, String refreshToken, Context context) {
        FileUtil.saveTokens(accessToken, refreshToken, context);
    }

    /**
     * Forgets the tokens, as when the account is unbound.
     */
    public static void clearTokens(Context context) {
        FileUtil.clearCacheData(context);
    }

    /**
     * The signed-in user's id (the app id the login sets in CloudConfig); "" when nobody is
     * signed in.
     */
    public static String getUserId(Context context) {
        String id = CloudConfig.getInstance().getAppId();
        return TextUtils.isEmpty(id) || "-".equals(id) ? "" : id;
    }

    /** Same as getUserId. */
    public static String getId(Context context) {
        return getUserId(context);
    }

    /**
     * Same as AppConfig.isLoggedIn.
     */
    public static boolean isLoggedIn(Context context) {
        return AppConfig.getInstance(context).isLoggedIn();
    }

    /** Same as isLoggedIn. */
    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    /**
     * Whether a network is connected.
     */
    public static boolean checkNetwork(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
