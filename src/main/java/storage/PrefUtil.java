package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Small values kept in the app's private preferences, each under a preferences file name and a
 * key: plain strings and flags, and lists of strings stored as a JSON array (the web host lists
 * in "white", "list" and "applist", which whitelist.PermissionHelper writes in the same form, and
 * the search history in "search", "list").
 */
public class PrefUtil {

    public static SharedPreferences prefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * @return the string under key, or null when none is kept
     */
    public static String getString(Context context, String name, String key) {
        return prefs(context, name).getString(key, null);
    }

    /** Same as getString. */
    public static String readValue(Context context, String name, String key) {
        return getString(context, name, key);
    }

    /**
     * Replaces everything kept in the preferences file with the given keys and values.
     */
    public static void saveValues(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = prefs(context, name).edit().clear();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * @return the flag under key, false when none is kept
     */
    public static boolean getBoolean(Context context, String name, String key) {
        return prefs(context, name).getBoolean(key, false);
    }

    /**
     * @return the list kept under key, or null when none is kept
     */
    public static List<String> getList(Context context, String name, String key) {
        String json = prefs(context, name).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /** Same as getList. */
    public static List<String> get(Context context, String name, String key) {
        return getList(context, name, key);
    }

    /** Same as getList. */
    public static List<String> read(Context context, String name, String key) {
        return getList(context, name, key);
    }

    /**
     * Keeps the list under key as a JSON array, replacing the one kept before.
     */
    public static void saveList(Context context, String name, List<String> list, String key) {
        prefs(context, name).edit().putString(key, new Gson().toJson(list)).apply();
    }

    /** Same as saveList. */
    public static void put(Context context, String name, List<String> list, String key) {
        saveList(context, name, list, key);
    }

    /** Same as saveList. */
    public static void save(Context context, String name, List<String> list, String key) {
        saveList(context, name, list, key);
    }

    /**
     * Forgets the value under key.
     */
    public static void remove(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).apply();
    }
}
