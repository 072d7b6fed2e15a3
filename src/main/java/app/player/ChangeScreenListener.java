package app.player;

/**
 * Told when a fullscreen or tiny copy of a VideoView hands playback back to the normal window, so
 * the host can restore its status bar.
 */
public interface ChangeScreenListener {
    void onChangeScreen();
}
