/*
 * Callback interface that receives a VideoView when that view is attached.
 */
package app.player;

import com.selveno.bdplayer.view.VideoView;

public interface VideoViewListener {
    void onAttached(VideoView videoView);
}
