/*
 * Holds one process-wide video proxy cache server with a 1 GB cap; getInstance builds it on the
 * first call, and later calls return that same object and ignore their context.
 */
package app.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class CacheManager {

    public final HttpProxyCacheServer cache;

    public final Context appContext;

    public static CacheManager instance;

    public CacheManager(Context ctx) {
        // The application context is kept instead of the passed one, so this long-lived singleton
        // never holds an activity.
        appContext = ctx.getApplicationContext();
        // createCache reads appContext, so this call must stay after the assignment above.
        cache = createCache();
    }

    public static CacheManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new CacheManager(ctx);
        }
        return instance;
    }

    public HttpProxyCacheServer getCache() {
        return cache;
    }

    // Cache capped at 1 GB
    public final HttpProxyCacheServer createCache() {
        return new HttpProxyCacheServer.Builder(appContext)
                .maxCacheSize(1024L * 1024 * 1024)
                .build();
    }
}
