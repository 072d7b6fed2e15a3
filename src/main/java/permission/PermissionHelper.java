package permission;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The runtime permissions the screens ask for, and a record of the ones the user refused.
 */
public class PermissionHelper {

    public static final String PREFS = "permission_record";

    /**
     * Location, for the city list and for web pages that ask where the user is.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /** The same as PERMISSIONS. */
    public static final String[] locationPermissions = PERMISSIONS;

    /**
     * Reading and writing shared storage, for saving pictures.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** The same as STORAGE_PERMISSIONS. */
    public static final String[] FILE_PERMISSIONS = STORAGE_PERMISSIONS;

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Records that the user refused the permissions kept under the key.
     */
    public static void markDenied(String key, Context context) {
        prefs(context).edit().putBoolean(key, true).apply();
    }

    /**
     * Whether the permissions under the key may be asked for: true until markDenied records a
     * refusal for the key, so a user who refused once is not asked again.
     */
    public static boolean mayRequest(String key, Context context) {
        return !prefs(context).getBoolean(key, false);
    }
}
