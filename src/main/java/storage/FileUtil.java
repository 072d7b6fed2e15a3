package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login tokens the backend issues, kept in the app's preferences.
 */
public class FileUtil {

    public static final String PREFS = "tokens";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return the access token, or "" when none is kept
     */
    public static String getAccessToken(Context context) {
        return prefs(context).getString(ACCESS_TOKEN, "");
    }

    /**
     * @return the refresh token, or "" when none is kept
     */
    public static String getRefreshToken(Context context) {
        return prefs(context).getString(REFRESH_TOKEN, "");
    }

    public static void saveTokens(String accessToken, String refreshToken, Context context) {
        prefs(context).edit().putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken).apply();
    }

    /**
     * Forgets the tokens, as when the session ends.
     */
    public static void clearCacheData(Context context) {
        prefs(context).edit().clear().apply();
    }
}
