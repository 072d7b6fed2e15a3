/*
 * Reads the stored theme type from the app's private "appTheme" preferences, returning 0 when no
 * type has been saved.
 */
package app.theme2;

import android.content.Context;

public class ThemePrefs {
    public static Integer getThemeType(Context context) {
        return context.getApplicationContext().getSharedPreferences("appTheme", Context.MODE_PRIVATE)
                .getInt("type", 0);
    }
}
