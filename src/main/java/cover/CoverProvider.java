package cover;

import android.graphics.drawable.Drawable;

/**
 * The cover that lists show for an item without its own picture; the host app sets it at start.
 * Null leaves the layout's own picture.
 */
public class CoverProvider {
    public static CoverProvider instance;

    public Drawable defaultCover;

    public static CoverProvider getInstance() {
        if (instance == null) {
            instance = new CoverProvider();
        }
        return instance;
    }

    public Drawable getDefaultCover() {
        return defaultCover;
    }
}
