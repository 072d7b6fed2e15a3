/*
 * Reads and writes three reading-related switches in the "show" shared preferences file.
 * `saveReadSettings` turns a server settings item into booleans, and the three getters read them
 * back.
 */
package article;

import android.content.Context;
import android.content.SharedPreferences;

import com.selveno.bdarticles.entity.ReadSettingItem;

public class ReadSettings {

    public static boolean isArtRead(Context context) {
        // Returns false until `saveReadSettings` has stored a value.
        return context.getApplicationContext().getSharedPreferences("show", Context.MODE_PRIVATE).getBoolean("art_read", false);
    }

    public static boolean isVideoRead(Context context) {
        return context.getApplicationContext().getSharedPreferences("show", Context.MODE_PRIVATE).getBoolean("video_read", false);
    }

    public static boolean isVideoTimeLong(Context context) {
        return context.getApplicationContext().getSharedPreferences("show", Context.MODE_PRIVATE).getBoolean("video_time_long", false);
    }

    public static void saveReadSettings(Context context, ReadSettingItem readSettings) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("show", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only the value 1 becomes true. For example, 0 or 2 are both stored as false.
        editor.putBoolean("art_read", readSettings.getMyreads() == 1);
        editor.putBoolean("video_read", readSettings.getVideoRead() == 1);
        editor.putBoolean("video_time_long", readSettings.getVideoTime() == 1);
        // `apply` commits to memory at once and writes to disk in the background, so the getters
        // see the new values right away.
        editor.apply();
    }

}
