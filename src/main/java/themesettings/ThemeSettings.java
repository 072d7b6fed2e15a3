package themesettings;

import android.content.Context;

/**
 * Whether the app's theme system is on; ThemeManager switches it.
 */
public class ThemeSettings {

    public static ThemeSettings instance;

    public Context context;

    public static ThemeSettings getInstance() {
        if (instance == null) {
            instance = new ThemeSettings();
        }
        return instance;
    }

    public void enable(Context context) {
        this.context = context;
    }

    public void disable() {
        context = null;
    }
}
