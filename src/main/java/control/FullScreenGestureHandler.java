package control;

import app.player.gesture.PlayerGestureListener;

import com.selveno.bdplayer.pannel.AbsControlPanel;

/**
 * Touch handling for a panel in live mode: taps, dragging and scaling the tiny window, brightness
 * and volume work as in PlayerGestureListener, but seeking and double-tap pause are off, since a
 * live stream has no position to seek to.
 */
public class FullScreenGestureHandler extends PlayerGestureListener {

    public FullScreenGestureHandler(AbsControlPanel controlPanel) {
        super(controlPanel, true);
    }
}
