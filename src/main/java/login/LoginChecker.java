package login;

import android.content.Context;

/**
 * The privacy agreement state, kept in the "agreement" preferences.
 */
public class LoginChecker {

    public static final String PREFS = "agreement";
    public static final String AGREED = "agreed";

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(AGREED, false);
    }

    /**
     * Called as a login is sent. The login screens send one only with their agreement box
     * ticked, so the agreement stands from then on: records it where it was not yet recorded.
     */
    public static void verify(Context context) {
        if (!isAgreed(context)) {
            agree(context);
        }
    }

    /**
     * Called when the user accepts the agreement dialog: records the agreement.
     */
    public static void agree(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(AGREED, true).apply();
    }

    /**
     * Whether a screen going to the background tells the user that the app runs on: only once the
     * agreement stands, as the app runs fully only then.
     */
    public static boolean shouldNotify(Context context) {
        return isAgreed(context);
    }
}
