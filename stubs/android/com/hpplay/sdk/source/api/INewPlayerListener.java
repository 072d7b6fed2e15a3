// Stand-in for the Lelink cast SDK (com.hpplay.sdk.source, served by no registry): the playback callback.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.bean.CastBean;

/**
 * Playback events of the media pushed to a receiver. Positions and durations are in seconds.
 */
public interface INewPlayerListener {

    /** what: pushing the media failed. */
    int PUSH_ERROR_PLAY = 210010;

    /** extra: the receiver is not online. */
    int PUSH_ERROR_RECEIVER_OFFLINE = 210004;

    /** extra: the receiver could not fetch the media. */
    int PUSH_ERROR_NETWORK = 210011;

    void onStart(CastBean bean);

    void onPause(CastBean bean);

    void onStop(CastBean bean);

    void onLoading(CastBean bean);

    void onCompletion(CastBean bean, int type);

    void onPositionUpdate(CastBean bean, long duration, long position);

    void onSeekComplete(CastBean bean, int position);

    void onError(CastBean bean, int what, int extra);

    void onInfo(CastBean bean, int what, String data);

    void onInfo(CastBean bean, int what, int extra);

    void onVolumeChanged(CastBean bean, float percent);
}
