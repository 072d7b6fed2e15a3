/*
 * Reports whether the running device is at or above Android 10 or Android 13, judged by SDK level.
 */
package app.media2;

import android.os.Build;

public class VersionUtils {

    public static boolean isAndroid10OrLater(){
        return Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid13OrLater(){
        return Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU;


    }

}
