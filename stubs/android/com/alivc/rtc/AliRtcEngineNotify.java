// Stand-in for the Aliyun RTC SDK (com.alivc.rtc, served only by Aliyun's own repository): events about remote users.
package com.alivc.rtc;

/**
 * Remote user events (online, offline, tracks, mute and video state). Override the ones of
 * interest.
 */
public abstract class AliRtcEngineNotify {

    public void onRemoteUserOnLineNotify(String uid, int elapsed) {
    }

    public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
    }

    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
                                             AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onRemoteVideoChanged(String uid, AliRtcEngine.AliRtcVideoTrack track,
                                     AliRtcEngine.AliRtcVideoState state,
                                     AliRtcEngine.AliRtcVideoReason reason) {
    }

    public void onUserAudioMuted(String uid, boolean isMute) {
    }

    public void onUserVideoMuted(String uid, boolean isMute) {
    }

    public void onUserVideoEnabled(String uid, boolean isEnable) {
    }
}
