/*
 * Keeps a single process-wide map from a media string key to its parsed media list. This lets
 * repeated lookups reuse earlier results.
 */
package article;

import com.selveno.bdarticles.entity.Media;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaCache {

    /**
     * Created on the first `getInstance` call and kept for the life of the process.
     */
    private static MediaCache instance;
    private final Map<String, List<Media>> mediaMap;

    private MediaCache() {
        mediaMap = new HashMap<>();
    }

    public static MediaCache getInstance() {
        if (instance == null) {
            instance = new MediaCache();
        }
        return instance;
    }

    /**
     * Returns null when the key was never stored. A later `putMedia` with the same key replaces
     * the earlier list.
     */
    public List<Media> getMedia(String mediaStr) {
        return mediaMap.get(mediaStr);
    }

    public void putMedia(String mediaStr, List<Media> mediaList) {
        mediaMap.put(mediaStr, mediaList);
    }

}
