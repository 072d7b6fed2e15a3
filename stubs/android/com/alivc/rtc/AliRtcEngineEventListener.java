// Stand-in for the Aliyun RTC SDK (com.alivc.rtc, served only by Aliyun's own repository): the engine's own events.
package com.alivc.rtc;

/**
 * Engine events (join and leave results, connection state, errors, publish state). Override the
 * ones of interest; a join result other than 0 is a failed join.
 */
public abstract class AliRtcEngineEventListener {

    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
    }

    public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats stats) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }

    public void onOccurError(int error, String message) {
    }

    public void onAudioPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState,
                                           AliRtcEngine.AliRtcPublishState newState,
                                           int elapseSinceLastState, String channel) {
    }

    public void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState,
                                           AliRtcEngine.AliRtcPublishState newState,
                                           int elapseSinceLastState, String channel) {
    }
}
