package app.media;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds ExoPlayer media sources for ExoVideoPlayer. HTTP requests carry the given headers; file,
 * asset, content and android.resource URIs are read locally. Only progressive media (mp4, mp3,
 * flv, ...) is handled, since the HLS and DASH modules of ExoPlayer are not part of the app.
 */
public class MediaSourceFactory {

    /**
     * Upper bound of each on-disk cache, 512 MB.
     */
    public static final long MAX_CACHE_SIZE = 512L * 1024 * 1024;

    /**
     * One SimpleCache per directory; ExoPlayer allows only one instance to use a folder.
     */
    private static final Map<String, SimpleCache> caches = new HashMap<>();

    public final Context appContext;
    public final Map<String, String> headers = new HashMap<>();

    private MediaSourceFactory(Context context, Map<String, String> headers) {
        appContext = context.getApplicationContext();
        // Headers with a null name or value (an unset referer) are not sent.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.headers.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * A factory whose HTTP requests carry the given headers.
     */
    public static MediaSourceFactory getInstance(Context context, Map<String, String> headers) {
        return new MediaSourceFactory(context, headers);
    }

    /**
     * With useCache and a cacheDir, downloaded data is kept in that folder and served from it on
     * the next play.
     */
    public MediaSource createMediaSource(String url, boolean useCache, File cacheDir) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers);
        DataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(appContext, httpFactory);
        if (useCache && cacheDir != null) {
            dataSourceFactory = new CacheDataSource.Factory()
                    .setCache(getCache(appContext, cacheDir))
                    .setUpstreamDataSourceFactory(dataSourceFactory)
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url));
    }

    private static synchronized SimpleCache getCache(Context context, File cacheDir) {
        String key = cacheDir.getAbsolutePath();
        SimpleCache cache = caches.get(key);
        if (cache == null) {
            cache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE),
                    new StandaloneDatabaseProvider(context));
            caches.put(key, cache);
        }
        return cache;
    }
}
