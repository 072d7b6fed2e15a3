/*
 * Turns device tilt angles into portrait, landscape and reverse-landscape callbacks for the video
 * view of one player, which is fetched by key from PlayerManager on each change. start registers a
 * listener whose angle bands and one-second debounce choose a transition method. That method
 * compares lastOrientation with the view's fullscreen state to decide whether to record the new
 * orientation silently or also notify the callback. Events are ignored while system auto-rotate is
 * off.
 */
package app.orientation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.selveno.bdplayer.PlayerManager;
import com.selveno.bdplayer.view.VideoView;

import app.media3.NetworkUtils;

public class OrientationController {

    private final String playerKey;

    public OrientationController(String playerKey) {
        this.playerKey = playerKey;
    }

    /**
     * The transition methods only store PORTRAIT or SENSOR_LANDSCAPE, so REVERSE_LANDSCAPE appears
     * here only when start seeds it.
     */
    private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int rotationSetting;
    private OrientationEventListener orientationListener;
    /**
     * Updated after every accepted band match, even when the transition method returned early
     * without changing anything.
     */
    private long lastChangeTime = 0;

    private OrientationCallback callback;

    /**
     * Does nothing if already portrait. Coming from landscape while the view is not fullscreen, it
     * records portrait without calling the callback.
     */
    private void toPortrait() {
        VideoView vv = PlayerManager.getInstance(playerKey).getVideoView();
        if (vv == null) return;
        if (lastOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) return;
        if ((lastOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || lastOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                && (vv.getWindowType() != VideoView.WindowType.FULLSCREEN)) {
            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            return;
        }
        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (callback != null) {
            callback.onPortrait(vv);
        }
    }

    
    /**
     * Both landscape directions record SENSOR_LANDSCAPE, so after either one, the other does
     * nothing until a portrait change resets the state. When the view is already fullscreen the
     * state is stored without notifying.
     */
    private void toLandscape() {
        VideoView vv = PlayerManager.getInstance(playerKey).getVideoView();
        if (vv == null) return;
        if (lastOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) return;
        if (lastOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && vv.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            return;
        }
        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (vv.getWindowType() != VideoView.WindowType.FULLSCREEN) {
            if (callback != null) {
                callback.onLandscape(vv);
            }
        }
    }

    /**
     * Follows the same rules as toLandscape and differs only in calling onReverseLandscape.
     */
    private void toReverseLandscape() {
        VideoView vv = PlayerManager.getInstance(playerKey).getVideoView();
        if (vv == null) return;
        if (lastOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) return;
        if (lastOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && vv.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            return;
        }
        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (vv.getWindowType() != VideoView.WindowType.FULLSCREEN) {
            if (callback != null) {
                callback.onReverseLandscape(vv);
            }
        }
    }

    /**
     * Does nothing if not started; start may be called again afterwards.
     */
    public void stop() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    /**
     * Seeds lastOrientation before enabling the listener, so the first event is judged against the
     * orientation currently requested.
     */
    public void start(Context context, OrientationCallback onOrientationChangeListener) {
        callback = onOrientationChangeListener;
        orientationListener = new OrientationEventListener(context, 5) {
            @Override
            public void onOrientationChanged(int orientation) {
                try {
                    // Re-read on every event so a change to auto-rotate takes effect at once. If
                    // the setting is missing, the previous value stays, and it starts at 0, which
                    // means ignore.
                    rotationSetting = Settings.System.getInt(context.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                if (rotationSetting == 0) {
                    //lock
                    return;
                }
                // at most one orientation change per second
                if (((orientation >= 300) || (orientation <= 30))
                        && (System.currentTimeMillis() - lastChangeTime > 1000)) {
                    // Angles at or above 300 or at most 30 mean portrait, 260–280 mean landscape
                    // and 70–90 mean reverse landscape, while angles in the gaps change nothing.
                    // Example: 270 at t=5000 ms with lastChangeTime 3500 calls toLandscape, but a
                    // following 80 at t=5600 is only 600 ms later and is dropped.
                    toPortrait();
                    lastChangeTime = System.currentTimeMillis();
                } else if (orientation >= 260 && orientation <= 280
                        && (System.currentTimeMillis() - lastChangeTime > 1000)) {
                    toLandscape();
                    lastChangeTime = System.currentTimeMillis();
                } else if (orientation >= 70 && orientation <= 90
                        && (System.currentTimeMillis() - lastChangeTime > 1000)) {
                    toReverseLandscape();
                    lastChangeTime = System.currentTimeMillis();
                }
            }
        };
        lastOrientation = NetworkUtils.getRequestedOrientation(context);
        orientationListener.enable();
    }
    public void setOnOrientationChangeListener(OrientationCallback callback) {
        this.callback = callback;
    }

    public interface OrientationCallback {
        void onPortrait(VideoView video);
        void onLandscape(VideoView video);
        void onReverseLandscape(VideoView video);
    }

}
