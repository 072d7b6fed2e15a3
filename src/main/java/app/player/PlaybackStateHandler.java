/*
 * Turns orientation events into full-screen changes for a VideoView. Both landscape directions ask
 * the control panel to enter full screen with the matching orientation. Portrait leaves full
 * screen only when the view is currently in it, then locks the context to portrait. A null view or
 * panel makes each call do nothing.
 */
package app.player;

import android.content.pm.ActivityInfo;

import app.media3.NetworkUtils;
import app.orientation.OrientationController;

import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;

public class PlaybackStateHandler implements OrientationController.OrientationCallback {
    @Override
    public void onLandscape(VideoView videoView) {
        if (videoView == null) return;
        AbsControlPanel panel = videoView.getControlPanel();
        if (panel == null) return;
        panel.enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onReverseLandscape(VideoView videoView) {
        if (videoView == null) return;
        AbsControlPanel panel = videoView.getControlPanel();
        if (panel == null) return;
        panel.enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    @Override
    public void onPortrait(VideoView videoView) {
        if (videoView == null) return;
        // Views that are not full screen are left alone, so a portrait event does not force a
        // portrait orientation on them.
        if (videoView.getWindowType() == VideoView.WindowType.FULLSCREEN) {
            videoView.exitFullScreen();
            NetworkUtils.setOrientation(videoView.getContext(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
