package share;

import android.graphics.Bitmap;

/**
 * Process-wide share settings of the points module: the picture (the app's logo) that WeChat
 * shares show as their thumbnail when they have none of their own.
 */
public class ShareConfig {

    /**
     * volatile so the double-checked getInstance never hands out a half-built instance.
     */
    public static volatile ShareConfig instance;

    public Bitmap logo;

    public static ShareConfig getInstance() {
        if (instance == null) {
            synchronized (ShareConfig.class) {
                if (instance == null) {
                    instance = new ShareConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The share thumbnail; null until the app has set it.
     */
    public Bitmap getLogo() {
        return logo;
    }

    /**
     * Set by the app when it starts, as with the other modules' logos.
     */
    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }
}
