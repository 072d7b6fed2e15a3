package anchor;

import android.content.Context;

import com.selveno.bdregion.entity.Anchor;

import cache.AnchorCache;

/**
 * Tells screens the current user's anchor standing.
 */
public class AnchorHelper {

    /**
     * The standing as last loaded from the backend, or null when it never was.
     */
    public static Anchor getAnchor(Context context) {
        return AnchorCache.get(context);
    }
}
