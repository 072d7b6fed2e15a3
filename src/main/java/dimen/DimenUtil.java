package dimen;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimenUtil {

    /**
     * A full screen is one at least twice as long as it is wide (18:9 and longer).
     */
    public static boolean isFullScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && longSide >= 2 * shortSide;
    }
}
