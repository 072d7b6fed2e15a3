// Stand-in for the Aliyun RTC SDK (com.alivc.rtc, served only by Aliyun's own repository): there is no RTC server and no media engine, so a join succeeds in a channel where nobody else is online.
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

/**
 * The RTC engine, one per process. Callbacks are delivered on the main thread. A join succeeds
 * (onJoinChannelResult 0) in a channel where nobody else is online; leaving reports
 * onLeaveChannelResult 0, and publishing or muting the local audio or video, once joined, reports
 * the local publish state (Published, or NoPublish when stopped or muted). No media is captured,
 * sent or received, there are no online remote users, and render views stay empty.
 */
public class AliRtcEngine {

    /** Join result: the channel could not be joined in time. */
    public static final int ERR_JOIN_TIMEOUT = 0x01020204;

    /** Result of a call about a remote user who is not in the channel. */
    public static final int ERR_NO_SUCH_USER = -1;

    private static AliRtcEngine instance;
    private static int h5CompatibleMode;
    private static AliRtcLogLevel logLevel = AliRtcLogLevel.AliRtcLogLevelInfo;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AliRtcEngineEventListener eventListener;
    private AliRtcEngineNotify engineNotify;
    private AliRtcAudioVolumeObserver volumeObserver;
    /** The channel joined, or null. */
    private String channel;
    private boolean audioPublished;
    private boolean videoPublished;

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AliRtcEngine();
        }
        return instance;
    }

    /**
     * 1 lets the engine talk with web (H5) clients in the same channel.
     */
    public static void setH5CompatibleMode(int mode) {
        h5CompatibleMode = mode;
    }

    public static void setLogLevel(AliRtcLogLevel level) {
        logLevel = level;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        this.eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        this.engineNotify = notify;
    }

    public void registerAudioVolumeObserver(AliRtcAudioVolumeObserver observer) {
        this.volumeObserver = observer;
    }

    /**
     * Asks for volume reports every interval ms; with no audio there is nothing to report.
     */
    public void enableAudioVolumeIndication(int interval, int smooth, int reportVad) {
    }

    public void startIntelligentDenoise() {
    }

    public void setDefaultSubscribeAllRemoteAudioStreams(boolean sub) {
    }

    public void setDefaultSubscribeAllRemoteVideoStreams(boolean sub) {
    }

    public void subscribeAllRemoteAudioStreams(boolean sub) {
    }

    public void subscribeAllRemoteVideoStreams(boolean sub) {
    }

    /**
     * Returns 0 when the user is subscribed; no remote user is ever in the channel here.
     */
    public int subscribeRemoteAudioStream(String uid, boolean sub) {
        return ERR_NO_SUCH_USER;
    }

    /**
     * Returns 0 when the user's track is subscribed; no remote user is ever in the channel here.
     */
    public int subscribeRemoteVideoStream(String uid, AliRtcVideoTrack track, boolean sub) {
        return ERR_NO_SUCH_USER;
    }

    /**
     * Starts joining the channel under the given display name and returns 0; the result arrives
     * in onJoinChannelResult: 0, joined, with nobody else online.
     */
    public int joinChannel(final AliRtcAuthInfo authInfo, String displayName) {
        channel = authInfo.channelId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onJoinChannelResult(0, authInfo.channelId, authInfo.userId, 0);
                }
            }
        });
        return 0;
    }

    /**
     * Leaves the channel joined; onLeaveChannelResult reports 0.
     */
    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        audioPublished = false;
        videoPublished = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onLeaveChannelResult(0, new AliRtcStats());
                }
            }
        });
        return 0;
    }

    /**
     * Once joined, reports the local audio or video publish state that the call leaves.
     */
    private void published(final boolean audio, final boolean now) {
        if (channel == null || (audio ? audioPublished : videoPublished) == now) {
            return;
        }
        if (audio) {
            audioPublished = now;
        } else {
            videoPublished = now;
        }
        final String joined = channel;
        final AliRtcPublishState old = now ? AliRtcPublishState.AliRtcStatsNoPublish : AliRtcPublishState.AliRtcStatsPublished;
        final AliRtcPublishState state = now ? AliRtcPublishState.AliRtcStatsPublished : AliRtcPublishState.AliRtcStatsNoPublish;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener == null) {
                    return;
                }
                if (audio) {
                    eventListener.onAudioPublishStateChanged(old, state, 0, joined);
                } else {
                    eventListener.onVideoPublishStateChanged(old, state, 0, joined);
                }
            }
        });
    }

    /**
     * The uids of the remote users in the channel: none.
     */
    public String[] getOnlineRemoteUsers() {
        return new String[0];
    }

    /**
     * The remote user with that uid, or null: no remote user is ever in the channel.
     */
    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        return null;
    }

    /**
     * A view for a canvas to render a video track into.
     */
    public TextureView createRenderTextureView(Context context) {
        return new TextureView(context);
    }

    public void setLocalViewConfig(AliRtcVideoCanvas canvas, AliRtcVideoTrack track) {
    }

    public void setRemoteViewConfig(AliRtcVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
    }

    /**
     * Starts the camera preview; there is no capture here, so the local view stays empty.
     */
    public void startPreview() {
    }

    public void switchCamera() {
    }

    public void enableLocalVideo(boolean enable) {
    }

    public void publishLocalVideoStream(boolean enable) {
        published(false, enable);
    }

    public void publishLocalAudioStream(boolean enable) {
        published(true, enable);
    }

    public void muteLocalCamera(boolean mute, AliRtcVideoTrack track) {
        published(false, !mute);
    }

    public void muteLocalMic(boolean mute, AliRtcMuteLocalAudioMode mode) {
        published(true, !mute);
    }

    public void enableSpeakerphone(boolean enable) {
    }

    /**
     * Drops the listeners and the instance; the next getInstance creates a new engine.
     */
    public void destroy() {
        eventListener = null;
        engineNotify = null;
        volumeObserver = null;
        channel = null;
        synchronized (AliRtcEngine.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Where and how a video track is drawn.
     */
    public static class AliRtcVideoCanvas {
        public View view;
        public AliRtcRenderMode renderMode = AliRtcRenderMode.AliRtcRenderModeAuto;
        public AliRtcRenderMirrorMode mirrorMode = AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
    }

    /**
     * Told which remote user is speaking loudest.
     */
    public interface AliRtcAudioVolumeObserver {
        void onActiveSpeaker(String uid);
    }

    /**
     * Session statistics given with the leave result.
     */
    public static class AliRtcStats {
    }

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth
    }

    public enum AliRtcAudioTrack {
        AliRtcAudioTrackNo, AliRtcAudioTrackMic
    }

    public enum AliRtcMuteLocalAudioMode {
        AliRtcMuteAudioModeDefault, AliRtcMuteAllAudioMode, AliRtcMuteOnlyMicAudioMode
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto, AliRtcRenderModeStretch, AliRtcRenderModeFill, AliRtcRenderModeClip
    }

    public enum AliRtcRenderMirrorMode {
        AliRtcRenderMirrorModeOnlyFront, AliRtcRenderMirrorModeAllEnabled, AliRtcRenderMirrorModeAllDisabled
    }

    public enum AliRtcLogLevel {
        AliRtcLogLevelDump, AliRtcLogLevelDebug, AliRtcLogLevelVerbose, AliRtcLogLevelInfo,
        AliRtcLogLevelWarn, AliRtcLogLevelError, AliRtcLogLevelFatal, AliRtcLogLevelNone
    }

    public enum AliRtcPublishState {
        AliRtcStatsPublishIdle, AliRtcStatsNoPublish, AliRtcStatsPublishing, AliRtcStatsPublished
    }

    public enum AliRtcUserOfflineReason {
        AliRtcUserOfflineQuit, AliRtcUserOfflineDropped, AliRtcUserOfflineBecomeAudience
    }

    public enum AliRtcVideoState {
        AliRtcVideoStateStopped, AliRtcVideoStateStarting, AliRtcVideoStateDecoding,
        AliRtcVideoStateFrozen, AliRtcVideoStateFailed
    }

    public enum AliRtcVideoReason {
        AliRtcVideoReasonInternal, AliRtcVideoReasonNetworkCongestion, AliRtcVideoReasonNetworkRecovery,
        AliRtcVideoReasonLocalMuted, AliRtcVideoReasonLocalUnmuted, AliRtcVideoReasonRemoteMuted,
        AliRtcVideoReasonRemoteUnmuted, AliRtcVideoReasonRemoteOffline
    }
}
