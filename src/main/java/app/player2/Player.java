package app.player2;

import android.view.Surface;

import java.util.Map;

/**
 * Base of the playback engines (ExoVideoPlayer, MediaPlayerEngine, LivePlayerController). It holds
 * what PlayerManager hands over before prepare(): the data source with its request headers, the
 * referer and the render surface. Engines report their state to the PlayerManager of their name.
 */
public abstract class Player {

    /**
     * What to play: a URL String, a Uri, an AssetFileDescriptor or a LivePlayerController.LiveSource.
     */
    public Object dataSource;
    public Map<String, String> headers;
    /**
     * The referer (or auth string) given by setSource.
     */
    public String source;
    public Surface surface;

    public abstract boolean isPlaying();

    public abstract void setMuted(boolean muted);

    public abstract void start();

    public abstract void pause();

    /**
     * Builds the engine for the data source. Engines set PREPARING, then PREPARED (at once or
     * later from their prepared callback), or ERROR.
     */
    public abstract void prepare();

    /**
     * Frees the engine. With releaseState true the manager's state goes to IDLE.
     */
    public abstract void release(boolean releaseState);

    public abstract void seekTo(long position);

    public abstract void setLooping(boolean looping);

    /**
     * Hands the surface to the engine; engines ignore it while they have no engine yet.
     */
    public abstract void setSurface(Surface surface);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    /**
     * Sets what the next prepare() plays.
     */
    public void setDataSource(Object dataSource, Map<String, String> headers) {
        this.dataSource = dataSource;
        this.headers = headers;
    }

    public Object getDataSource() {
        return dataSource;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Stores the referer sent with the media requests.
     */
    public void setSource(String source) {
        setReferer(source);
    }

    public void setReferer(String referer) {
        this.source = referer;
    }

    /**
     * Remembers the surface and hands it to the engine. The engine is given it again after each
     * prepare.
     */
    public void attachSurface(Surface surface) {
        this.surface = surface;
        setSurface(surface);
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * The underlying engine object, or null when there is none or the player does not expose it.
     */
    public Object getPlayer() {
        return null;
    }

    /**
     * Engines with a volume controller attach or detach it here; others ignore it.
     */
    public void bindController(boolean bind) {
    }
}
