package cache;

import android.content.Context;

import com.google.gson.Gson;
import com.selveno.bdregion.entity.Anchor;

/**
 * Keeps the current user's anchor standing as last loaded (preferences "anchor", key "anchor",
 * as JSON), so that screens can read it without asking the backend.
 */
public class AnchorCache {

    public static final String PREFS = "anchor";
    public static final String KEY = "anchor";

    public static void save(Context context, Anchor anchor) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, new Gson().toJson(anchor)).apply();
    }

    /**
     * The anchor standing last saved, or null if none was.
     */
    public static Anchor get(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, Anchor.class);
    }
}
