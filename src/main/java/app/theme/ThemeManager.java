/*
 * Holds the app's theme choices and appearance values in one lazily made instance: three style
 * resources chosen by applyTheme, an animated drawable, an opacity, a typeface and an on/off flag.
 * applyTheme reads the saved theme type from ThemePrefs, and setEnabled mirrors the flag into
 * ThemeSettings.
 */
package app.theme;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.StyleRes;

import com.selveno.bdviews.R;
import com.github.penfeizhou.animation.apng.APNGDrawable;

import app.theme2.ThemePrefs;
import themesettings.ThemeSettings;

/**
 * 主题管理器
 */
public class ThemeManager {
    public static ThemeManager instance;
    /**
     * All three styles start as BaseTheme, so applyTheme picks BaseTheme whatever the type until
     * setThemes is called.
     */
    @StyleRes
    public int defaultTheme = R.style.BaseTheme;
    @StyleRes
    public int lightTheme = R.style.BaseTheme;
    @StyleRes
    public int darkTheme = R.style.BaseTheme;
    public APNGDrawable defaultDrawable;
    public float opacity = 0f;
    public Typeface typeface;
    public boolean enabled = false;
    
    public DrawableProvider drawableProvider;
    
    public interface DrawableProvider {
        APNGDrawable get();
    }

    public ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    
    /**
     * 根据主题类型应用对应的主题
     * @param context 上下文
     */
    public void applyTheme(Context context) {
        int themeType = ThemePrefs.getThemeType(context);
        // Type 1 selects the light style, 2 the dark style, and any other value, 0 included, the
        // default; setTheme affects only views inflated afterwards, so call this before the layout
        // is set.
        switch (themeType) {
            case 1:
                context.setTheme(lightTheme);
                break;
            case 2:
                context.setTheme(darkTheme);
                break;
            default:
                context.setTheme(defaultTheme);
                break;
        }
    }
    
    
    /**
     * @return 应用主题的APNGDrawable，如果不存在返回null
     */
    public APNGDrawable getDrawable() {
        // A set provider wins over defaultDrawable and is asked anew on each call; either may give
        // null.
        if(drawableProvider != null) {
            return drawableProvider.get();
        }
        return defaultDrawable;
    }
    
    /**
     * @return 应用主题的透明度
     */
    public float getOpacity() {
        return opacity;
    }
    
    /**
     * @return 应用主题的字体
     */
    public Typeface getTypeface() {
        return typeface;
    }
    
    /**
     * @param defaultTheme 默认主题
     * @param lightTheme 浅色主题
     * @param darkTheme 深色主题
     */
    public void setThemes(@StyleRes int defaultTheme, @StyleRes int lightTheme, @StyleRes int darkTheme) {
        this.defaultTheme = defaultTheme;
        this.lightTheme = lightTheme;
        this.darkTheme = darkTheme;
    }
    
    /**
     * @return 是否启用主题系统
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled 是否启用主题系统
     */
    public void setEnabled(Context context, boolean enabled) {
        this.enabled = enabled;
        // ThemeSettings gets the application context when enabling; disabling takes none.
        if (enabled) {
            ThemeSettings.getInstance().enable(context.getApplicationContext());
        } else {
            ThemeSettings.getInstance().disable();
        }
    }
}
