package session;

import android.content.Context;

/**
 * The signed-in user, kept in the app's preferences.
 */
public class UserSession {

    public static final String PREFS = "user_session";

    /**
     * Forgets the signed-in user.
     */
    public static void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
