package stats;

import android.content.Context;

import com.selveno.bdregion.entity.Anchor;

import cache.AnchorCache;

/**
 * Records the anchor standing that a screen has just loaded, so that the other screens (the
 * region circle's tabs) follow it.
 */
public class AnchorStats {

    public static void track(Context context, Anchor anchor) {
        AnchorCache.save(context, anchor);
    }
}
