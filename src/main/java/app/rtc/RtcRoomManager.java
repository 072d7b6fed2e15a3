/*
 * Manages one audio/video call room on top of the AliRtcEngine: it builds the engine, shows a
 * local camera preview, joins a channel with auth fields parsed from a JSON context, and keeps a
 * list of RoomMember entries plus a map from member id to render View. Engine listeners registered
 * in the constructor turn remote join, leave, track and mute events into updates of that list and
 * map, then post RoomCallback calls to the main looper. The list is guarded by the manager's own
 * monitor, while the view map is a synchronized map. A process-wide instance is created lazily by
 * getInstance and torn down by destroyInstance, which destroys the engine.
 */
package app.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.selveno.bdconnector.entity.User;
import com.selveno.grid.entity.RoomMember;
import com.selveno.grid.entity.RtcMessage;
import com.selveno.grid.entity.RtcPushMessageEnd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import session.UserSession;
import json.JsonUtil;

public class RtcRoomManager {


    /**
     * Receives room events for the UI; calls made from engine listeners arrive on the main looper,
     * while calls from setMemberMuted, setLocalVideoEnabled, setupLocalPreview and
     * notifyDisconnected run on the caller's thread.
     */
    public interface RoomCallback {
        void onMemberOnlineChanged(String id, String name, boolean isJoin);

        void onMemberMuteChanged(String id);

        void onActiveSpeakerChanged(String name);

        void onConnectionMessage(String message);

        void onRoomClosed(String id, String message);

        void onMemberUpdated(RoomMember entity);
    }

    /**
     * Lazily created by getInstance and cleared by destroyInstance; nothing here locks around it.
     */
    private static RtcRoomManager instance;
    private final Context appContext;
    private final User user;
    /**
     * Makes startPreview run the engine preview at most once, because the flag is set right after
     * the engine call.
     */
    private boolean previewStarted = false;
    private boolean localVideoEnabled = true;
    /**
     * The microphone is muted when either micEnabled or audioAllowed is false; see isAudioAllowed
     * and applyMicMute.
     */
    private boolean micEnabled = true;
    private boolean audioAllowed = true;

    /**
     * Keyed by member id, not by RTC uid; a value can be null when a remote member's video is
     * muted or disabled, so readers must expect a null View.
     */
    private final Map<String, View> views = Collections.synchronizedMap(new HashMap<>());
    /**
     * Holds the local member first, added by setupLocalPreview, then remote members in arrival
     * order; every read or write goes through this object's monitor.
     */
    private final List<RoomMember> members = new ArrayList<>();
    private RtcRoomManager.RoomCallback callback;

    private AliRtcEngine engine;
    /**
     * Starts as the local user's id and is only stored and returned here, so which member is shown
     * large is decided by callers.
     */
    private String bigViewMemberId;

    /**
     * The callback is still null during construction, so the local member added by
     * setupLocalPreview is not reported to any listener from here.
     */
    public RtcRoomManager(Context context) {
        appContext = context.getApplicationContext();
        AliRtcEngine.setH5CompatibleMode(1);
        engine = AliRtcEngine.getInstance(appContext);
        user = UserSession.getUser(context);
        if (user != null) {
            bigViewMemberId = user.getId();
        }
        engine.enableAudioVolumeIndication(500, 3, 1);
        engine.startIntelligentDenoise();

        // Remote streams stay unsubscribed until onJoinChannelResult reports success, which then
        // subscribes to everything and loads users already online.
        engine.setDefaultSubscribeAllRemoteAudioStreams(false);
        engine.setDefaultSubscribeAllRemoteVideoStreams(false);

        // Listeners are set before the preview starts so that no engine event can be missed once
        // the engine is running.
        registerEngineListeners();
        setupLocalPreview();
        startPreview();
    }

    /**
     * Releases the engine and drops the singleton, so the next getInstance call builds a fresh
     * engine with new listeners and a new local member.
     */
    public static void destroyInstance() {
        if (instance == null) {
            return;
        }
        instance.release();
        instance = null;
    }

    /**
     * Rejects a member whose id is already listed and returns false; both online paths rely on
     * this so a user seen by loadOnlineRemoteUsers and by onRemoteUserOnLineNotify is subscribed
     * and announced only once.
     */
    public synchronized boolean addMember(RoomMember member) {
        for (RoomMember roomMember : members) {
            if (roomMember.getId().equals(member.getId())) {
                return false;
            }
        }
        members.add(member);
        return true;
    }

    /**
     * Only the first call's context is used; later calls return the same manager whatever context
     * they pass.
     */
    public static RtcRoomManager getInstance(Context context) {
        if (instance == null) {
            instance = new RtcRoomManager(context);
        }
        return instance;
    }

    /**
     * The channel joined is the roomId argument. The auth fields come from the parsed rtcContext.
     */
    public void joinChannel(String rtcContext, String userId, String userName, String roomId) {
        if (engine == null) {
            return;
        }
        // The userId and userName arguments are not taken from the JSON; they only form the
        // display name sent to peers, while the auth userId comes from the parsed message.
        RtcMessage rtcMessage = JsonUtil.getInstance().getGson().fromJson(rtcContext, RtcMessage.class);
        AliRtcAuthInfo authInfo = new AliRtcAuthInfo();
        authInfo.channelId = roomId;
        authInfo.appId = rtcMessage.getAppid();
        authInfo.nonce = rtcMessage.getNonce();
        authInfo.userId = rtcMessage.getUserid();
        authInfo.token = rtcMessage.getToken();
        authInfo.timestamp = rtcMessage.getTimestamp();
        authInfo.gslb = rtcMessage.getGslb();

        // the display name carries "id,name" so remote peers can build a RoomMember
        engine.joinChannel(authInfo, userId + "," + userName);
    }

    public void leaveChannel() {
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    /**
     * Records the user's own mic choice and reapplies the combined mute state to the engine.
     */
    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
        applyMicMute();
    }

    /**
     * Records whether audio is permitted, for example by a moderator through setMemberMuted, and
     * reapplies the combined mute state.
     */
    public void setAudioAllowed(boolean allowed) {
        audioAllowed = allowed;
        applyMicMute();
    }

    /**
     * True only when both flags are true, e.g. micEnabled true and audioAllowed false gives false,
     * so applyMicMute mutes the mic.
     */
    public boolean isAudioAllowed() {
        return micEnabled && audioAllowed;
    }

    /**
     * Here enabled means audio is on: enabled true stores mute type 0 and enabled false stores 1,
     * and when the member is the local user the engine mic follows through setAudioAllowed.
     */
    public void setMemberMuted(String memberId, boolean enabled) {
        RoomMember member = findMemberById(memberId);
        if (member != null) {
            member.setMuteType(enabled ? 0 : 1);
            member.setAdminMuteType(enabled ? 0 : 1);
            // Dereferences the user from the session, so this path expects a logged-in user.
            if (member.getId().equals(user.getId())) {
                this.setAudioAllowed(enabled);
            }
        }
        // The callback fires even when no member with that id is listed, so listeners may receive
        // ids they do not know.
        if (callback != null) {
            callback.onMemberMuteChanged(memberId);

        }
    }

    public void switchCamera() {
        if (engine == null) {
            return;
        }
        engine.switchCamera();
    }

    /**
     * Calls the listener directly on the caller's thread with no room id, unlike notifyRoomExit
     * which posts to the main looper.
     */
    public void notifyDisconnected() {
        if (callback != null) {
            callback.onRoomClosed(null, "已挂断");
        }
    }

    public void notifyRoomExit(RtcPushMessageEnd data) {
        // A liveMsgType of "10011" selects one fixed message, and every other type, including
        // null, selects the other.
        String message = "10011".equals(data.getLiveMsgType()) ? "您已被移出房间" : "连线已结束";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRoomClosed(data.getRoomId(), message);
                }
            }
        });
    }

    public void setBigViewMemberId(String bigViewMemberId) {
        this.bigViewMemberId = bigViewMemberId;
    }

    public void setCallback(RtcRoomManager.RoomCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing after release because the engine is then null, and does nothing on a second
     * call because of previewStarted.
     */
    public void startPreview() {
        if (engine == null || previewStarted) {
            return;
        }
        engine.startPreview();
        previewStarted = true;
    }

    /**
     * Called by release before the engine is destroyed, and reverts the subscribe-all calls made
     * after a successful join.
     */
    public void unsubscribeAllRemote() {
        if (engine == null) {
            return;
        }
        engine.subscribeAllRemoteAudioStreams(false);
        engine.subscribeAllRemoteVideoStreams(false);
    }

    /**
     * Passes the inverse of isAudioAllowed, so the engine mic is muted whenever either flag is
     * false; mute covers all audio modes.
     */
    private void applyMicMute() {
        if (engine != null) {
            engine.muteLocalMic(!isAudioAllowed(), AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAllAudioMode);
        }
    }

    /**
     * Enabling or disabling touches three engine settings, capture, publishing and camera mute, so
     * the camera stops both locally and for peers.
     */
    public void setLocalVideoEnabled(boolean enabled) {
        if (engine != null) {
            engine.enableLocalVideo(enabled);
            engine.publishLocalVideoStream(enabled);
            engine.muteLocalCamera(!enabled, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth);
        }
        localVideoEnabled = enabled;
        // Looks up the local member added by setupLocalPreview so its video flag and the listener
        // stay in step with the engine state.
        RoomMember selfMember = findMemberById(user.getId());
        selfMember.setVideoEnable(enabled);
        if (callback != null) {
            callback.onMemberUpdated(selfMember);
        }
    }


    public boolean isLocalVideoEnabled() {
        return localVideoEnabled;
    }


    /**
     * Reuses an engine-provided canvas when it already has a view; otherwise makes a new texture
     * view in clip render mode, so a remote user keeps one view across repeated track events.
     */
    private AliRtcEngine.AliRtcVideoCanvas prepareCanvas(AliRtcEngine.AliRtcVideoCanvas videoCanvas) {
        if (videoCanvas != null && videoCanvas.view != null) {
            return videoCanvas;
        }
        videoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
        videoCanvas.view = engine.createRenderTextureView(appContext);
        videoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        return videoCanvas;
    }


    /**
     * After this the engine field is null, so the guarded methods here return early; the member
     * list is left as it is, and only the view map is cleared.
     */
    public void release() {
        if (engine != null) {
            unsubscribeAllRemote();
            engine.destroy();
            engine = null;
        }
        views.clear();
    }

    public String getBigViewMemberId() {
        return bigViewMemberId;
    }

    /**
     * Returns the texture view created in setupLocalPreview, stored under the local user's id.
     */
    public View getSelfView() {
        return views.get(user.getId());
    }


    /**
     * Runs after a successful join for users who were already in the channel, since their online
     * events may have arrived before this client subscribed.
     */
    private void loadOnlineRemoteUsers() {
        String[] uids = engine.getOnlineRemoteUsers();
        for (String uid : uids) {
            AliRtcRemoteUserInfo remoteUserInfo = engine.getUserInfo(uid);
            if (remoteUserInfo == null) {
                continue;
            }
            String displayName = remoteUserInfo.getDisplayName();
            RoomMember member;
            // Peers that joined through joinChannel send "id,name", so "42,Alice" gives id 42 and
            // name Alice; split with -1 keeps empty parts, so "42," gives an empty name, and
            // "a,b,c" uses only a and b.
            if (displayName.contains(",")) {
                String[] info = displayName.split(",", -1);
                member = new RoomMember(info[0], info[1]);
            } else {
                // A display name with no comma becomes the id, and the name is a fixed label.
                member = new RoomMember(displayName, "指挥中心");
            }
            member.setRtcId(uid);
            member.setStatus(2);
            // Subscribing and announcing happen only for new members, so a duplicate id neither
            // resubscribes nor fires a second online event.
            if (addMember(member)) {
                engine.subscribeRemoteAudioStream(uid, true);
                engine.subscribeRemoteVideoStream(uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, true);
                RoomMember finalMember = member;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onMemberOnlineChanged(finalMember.getId(), finalMember.getName(), true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null for any position outside 0 to size minus one, so an adapter can ask past the
     * end safely.
     */
    public synchronized RoomMember getMemberAt(int position) {
        if (position < 0 || position >= members.size()) {
            return null;
        }
        return members.get(position);
    }

    public synchronized RoomMember findMemberById(String id) {
        for (RoomMember member : members) {
            if (member.getId().equals(id)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Engine events carry the RTC uid, which differs from the member id; the local member has no
     * RTC id set, so it is never matched here.
     */
    private synchronized RoomMember findMemberByRtcId(String rtcId) {
        for (RoomMember r : members) {
            if (rtcId.equals(r.getRtcId())) {
                return r;
            }
        }
        return null;
    }

    public synchronized int getMemberCount() {
        return members.size();
    }

    /**
     * Returns -1 when the id is absent, which callers can use to tell a removed member from a
     * listed one.
     */
    public synchronized int indexOfMember(String id) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the engine has no info for uid or when the track is none of camera, screen
     * or both, and callers store that null as "no video".
     */
    private View getRemoteView(String uid, AliRtcEngine.AliRtcVideoTrack track) {
        AliRtcRemoteUserInfo remoteUserInfo = engine.getUserInfo(uid);
        if (remoteUserInfo == null) {
            return null;
        }
        AliRtcEngine.AliRtcVideoCanvas cameraCanvas = remoteUserInfo.getCameraCanvas();
        AliRtcEngine.AliRtcVideoCanvas screenCanvas = remoteUserInfo.getScreenCanvas();
        // A camera or screen track is bound to its own canvas, so the same uid keeps separate
        // views for camera and screen.
        if (track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
            cameraCanvas = prepareCanvas(cameraCanvas);
            engine.setRemoteViewConfig(cameraCanvas, uid, track);
            return cameraCanvas.view;
        } else if (track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
            screenCanvas = prepareCanvas(screenCanvas);
            engine.setRemoteViewConfig(screenCanvas, uid, track);
            return screenCanvas.view;
        } else if (track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
            // with both tracks only the camera is rendered
            cameraCanvas = prepareCanvas(cameraCanvas);
            engine.setRemoteViewConfig(cameraCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            return cameraCanvas.view;
        }
        return null;
    }

    public View getViewById(String id) {
        if (id == null) {
            return null;
        }
        return views.get(id);
    }

    /**
     * Engine events arrive off the main thread. The list and map are edited there under their
     * locks, and every RoomCallback call is posted to the main looper.
     */
    private void registerEngineListeners() {
        engine.setRtcEngineEventListener(new AliRtcEngineEventListener() {
            @Override
            public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats stats) {

            }

            @Override
            public void onConnectionLost() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onConnectionMessage("连接丢失，请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onConnectionRecovery() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onConnectionMessage("连接已恢复");
                        }
                    }
                });
            }

            @Override
            public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
                // Any non-zero result is ignored, so a failed join leaves remote streams
                // unsubscribed and sends no message.
                if (result != 0) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onConnectionMessage("已连线");
                        }
                    }
                });
                // Subscribing happens only after a successful join result, then users already online are
                // loaded.
                engine.subscribeAllRemoteAudioStreams(true);
                engine.subscribeAllRemoteVideoStreams(true);
                // Subscription is turned on before loading users so that their streams are
                // requested as soon as they are added.
                loadOnlineRemoteUsers();
            }


            @Override
            public void onOccurError(int errorCode, String errorMsg) {
            }

            @Override
            public void onAudioPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState,
                                                   AliRtcEngine.AliRtcPublishState newState,
                                                   int elapseSinceLastState, String channel) {
            }

            @Override
            public void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState,
                                                   AliRtcEngine.AliRtcPublishState newState,
                                                   int elapseSinceLastState, String channel) {
            }
        });

        engine.setRtcEngineNotify(new AliRtcEngineNotify() {
            @Override
            public void onRemoteTrackAvailableNotify(String uid,
                                                     AliRtcEngine.AliRtcAudioTrack audioTrack,
                                                     AliRtcEngine.AliRtcVideoTrack videoTrack) {
                RoomMember finalMember;
                // Events for uids not in the list are dropped, for example when a track arrives
                // before the online event added the member.
                finalMember = findMemberByRtcId(uid);
                if (finalMember == null) {
                    return;
                }
                // Builds or reuses a view for the reported track; a track with no video gives
                // null, which then marks the member as having no video.
                View view = getRemoteView(uid, videoTrack);
                views.put(finalMember.getId(), view);
                finalMember.setVideoEnable(view != null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onMemberUpdated(finalMember);
                        }
                    }
                });
            }


            @Override
            public void onRemoteUserOnLineNotify(String uid, int elapsed) {
                // Parses the display name the same way as loadOnlineRemoteUsers, so both paths
                // build equal members and addMember can reject the second.
                AliRtcRemoteUserInfo remoteUserInfo = engine.getUserInfo(uid);
                if (remoteUserInfo == null) {
                    return;
                }
                String displayName = remoteUserInfo.getDisplayName();
                RoomMember member;
                if (displayName.contains(",")) {
                    String[] info = displayName.split(",", -1);
                    member = new RoomMember(info[0], info[1]);
                } else {
                    member = new RoomMember(displayName, "指挥中心");
                }
                member.setRtcId(uid);
                member.setStatus(2);
                // Only the camera track is subscribed per user, even though screen tracks can be
                // rendered by getRemoteView.
                if (addMember(member)) {
                    engine.subscribeRemoteAudioStream(uid, true);
                    engine.subscribeRemoteVideoStream(uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, true);
                    RoomMember finalMember = member;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onMemberOnlineChanged(finalMember.getId(), finalMember.getName(), true);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
                // The lookup runs outside the lock and the removal inside it, so the list and view
                // map change together under the manager's monitor.
                RoomMember finalMember;
                finalMember = findMemberByRtcId(uid);
                if (finalMember == null) {
                    return;
                }
                synchronized (RtcRoomManager.this) {
                    members.remove(finalMember);
                    views.remove(finalMember.getId());
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onMemberOnlineChanged(finalMember.getId(), finalMember.getName(), false);
                        }
                    }
                });
            }

            @Override
            public void onRemoteVideoChanged(String uid, AliRtcEngine.AliRtcVideoTrack track,
                                             AliRtcEngine.AliRtcVideoState videoState,
                                             AliRtcEngine.AliRtcVideoReason reason) {

                RoomMember finalMember;
                finalMember = findMemberByRtcId(uid);
                if (finalMember == null) {
                    return;
                }
                // Unlike the mute handlers, the video flag here follows whether a view exists, so
                // a null view from an unknown track marks the member as having no video.
                View view = getRemoteView(uid, track);
                views.put(finalMember.getId(), view);
                finalMember.setVideoEnable(view != null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onMemberUpdated(finalMember);
                        }
                    }
                });
            }

            @Override
            public void onUserAudioMuted(String uid, boolean isMute) {

                RoomMember finalMember;
                finalMember = findMemberByRtcId(uid);
                if (finalMember == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The mute state is applied on the main looper through setMemberMuted,
                        // which flips the flag because that method takes "audio enabled" rather
                        // than "muted".
                        setMemberMuted(finalMember.getId(), !isMute);
                    }
                });
            }

            @Override
            public void onUserVideoMuted(String uid, boolean isMute) {
                RoomMember finalMember;
                View view;
                finalMember = findMemberByRtcId(uid);
                if (finalMember == null) {
                    return;
                }
                // A muted camera stores a null view under the member id, while an unmute rebuilds
                // or reuses the camera view through getRemoteView.
                if (isMute) {
                    view = null;
                    views.put(finalMember.getId(), view);
                } else {
                    view = getRemoteView(uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    views.put(finalMember.getId(), view);
                }
                // The flag follows isMute directly, so the member is marked as having video even
                // if getRemoteView returned null.
                finalMember.setVideoEnable(!isMute);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onMemberUpdated(finalMember);
                        }
                    }
                });

            }

            @Override
            public void onUserVideoEnabled(String uid, boolean isEnable) {
                RoomMember finalMember;
                View view;
                finalMember = findMemberByRtcId(uid);
                if (finalMember == null) {
                    return;
                }
                // Handles enabling and disabling the same way the mute handler handles unmute and
                // mute: a null view when off, a camera view when on.
                if (!isEnable) {
                    view = null;
                    views.put(finalMember.getId(), view);
                } else {
                    view = getRemoteView(uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
                    views.put(finalMember.getId(), view);
                }
                finalMember.setVideoEnable(isEnable);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onMemberUpdated(finalMember);
                        }
                    }
                });
            }
        });

        engine.registerAudioVolumeObserver(new AliRtcEngine.AliRtcAudioVolumeObserver() {
            @Override
            public void onActiveSpeaker(String uid) {
                // User info is read on the engine thread before posting; when the engine has no
                // info for uid the listener gets a null name.
                final AliRtcRemoteUserInfo userInfo = engine.getUserInfo(uid);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (userInfo == null) {
                            callback.onActiveSpeakerChanged(null);
                        } else {
                            String displayName = userInfo.getDisplayName();
                            // For "42,Alice" the listener gets "Alice"; a name with no comma gives
                            // the same fixed label used when members are built.
                            callback.onActiveSpeakerChanged(displayName.contains(",") ? displayName.split(",", -1)[1] : "指挥中心");
                        }
                    }
                });
            }
        });
    }

    /**
     * Without a logged-in user nothing is created, so getSelfView and findMemberById for the local
     * id then return null.
     */
    public void setupLocalPreview() {
        if (engine == null || user == null) {
            return;
        }
        TextureView surfaceView = engine.createRenderTextureView(appContext);
        AliRtcEngine.AliRtcVideoCanvas canvas = new AliRtcEngine.AliRtcVideoCanvas();
        canvas.view = surfaceView;
        canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        // Only the front camera image is mirrored, so switching to the back camera shows an
        // unmirrored picture.
        canvas.mirrorMode = AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
        engine.setLocalViewConfig(canvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        RoomMember member = new RoomMember(user.getId(), user.getName());
        member.setSelf(true);
        // The local member is added without the duplicate check in addMember, so calling this
        // again adds a second entry with the same id.
        synchronized (this) {
            members.add(member);
        }
        views.put(user.getId(), surfaceView);
        // The callback is null when this runs from the constructor, so a listener only hears about
        // the local member when this is called later.
        if (callback != null) {
            callback.onMemberUpdated(member);
        }
    }
}
