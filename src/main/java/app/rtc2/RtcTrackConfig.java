/*
 * Holds one participant's render view and AliRtcEngine audio and video track state. A track counts
 * as available only when it is not the "No" value and is not muted. Both muted flags default to
 * true, including for the three-argument constructor. So isAudioAvailable and isVideoAvailable
 * stay false until the matching muted flag is cleared.
 */
package app.rtc2;

import android.view.View;

import com.alivc.rtc.AliRtcEngine;

public class RtcTrackConfig {
    public View view;
    public AliRtcEngine.AliRtcAudioTrack audioTrack = AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo;
    public AliRtcEngine.AliRtcVideoTrack videoTrack = AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo;
    public boolean videoMuted = true;
    public boolean audioMuted = true;
    public boolean configured = false;

    public boolean isAudioAvailable() {
        return audioTrack != AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo && !audioMuted;
    }

    public boolean isVideoAvailable() {
        return videoTrack != AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo && !videoMuted;
    }

    public RtcTrackConfig() {
    }

    public RtcTrackConfig(View view, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
        this.view = view;
        this.audioTrack = audioTrack;
        this.videoTrack = videoTrack;
        // configured is set to true only by this constructor; the no-argument one leaves it false.
        this.configured = true;
    }
}
