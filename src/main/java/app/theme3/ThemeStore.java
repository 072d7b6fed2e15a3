package app.theme3;

import android.content.Context;

import app.theme2.ThemePrefs;

/**
 * The theme type the backend sets for the app (1 light, 2 dark, else the default), kept where
 * ThemePrefs reads it.
 */
public class ThemeStore {

    public static final String PREFS = "appTheme";
    public static final String TYPE = "type";

    /**
     * Keeps the theme type; null counts as the default, 0.
     */
    public static void saveThemeType(Integer type, Context context) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(TYPE, type == null ? 0 : type).apply();
    }

    /**
     * Same as ThemePrefs.getThemeType.
     */
    public static int getThemeType(Context context) {
        return ThemePrefs.getThemeType(context);
    }

    public static boolean isDarkTheme(Context context) {
        return getThemeType(context) == 2;
    }

    /**
     * The dark theme shows no colored highlight (such as a liked count in red).
     */
    public static boolean isHighlightDisabled(Context context) {
        return isDarkTheme(context);
    }
}
