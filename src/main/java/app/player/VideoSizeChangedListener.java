package app.player;

/**
 * Receives the size of the video once the player knows it, in pixels.
 */
public interface VideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
