/*
 * Keeps the client-side state of one RTC meeting: a single engine, a sorted list of meeting
 * members, and a map from engine user ids to per-stream track settings. The constructor configures
 * the engine and registers its listeners. The host then loads members with setMembers, which also
 * builds the self stream entry, and joins with joinChannel. Engine callbacks run on engine
 * threads. They match engine users to members through the engine display name, which is the member
 * user id passed at join, and update member and stream state. Most of their listener notifications
 * are posted to the main thread. Local microphone publishing is recomputed from canSpeak whenever
 * a speaking flag or the admin changes.
 */
package app.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcRemoteUserInfo;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.grid.entity.RtcMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import json.JsonUtil;
import debug.DebugLog;
import session.UserSession;

public class RtcManager {

    /**
     * Only stored and returned by this class; nothing here reads it.
     */
    public String fullScreenUserId;

    /**
     * Lazily created singleton. getInstance fills it and release clears it, so the next
     * getInstance builds a fresh engine and listeners.
     */
    public static RtcManager instance;

    public AliRtcEngine engine;
    public String selfUserId;
    public MeetingListener callback;
    /**
     * Engine callbacks post listener calls through this handler so the listener runs on the main
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays true for the life of the manager, so startPreview reaches the engine at most once per
     * instance.
     */
    public boolean previewStarted = false;
    public TextureView localView;
    public boolean cameraEnabled = true;
    public boolean adminMuted = false;
    public boolean micEnabled = true;
    public boolean speakAllowed = true;
    /**
     * Null means no local override. Once setMicOverride sets it, initSelfMember uses it instead of
     * the member's stored mute type whenever the members are reloaded.
     */
    public Boolean micOverride = null;
    /**
     * Millisecond timestamps compared in canSpeak. An admin mute blocks speaking only while it is
     * at least as recent as the last permission grant.
     */
    public long muteTime = 0;
    public long allowTime = 0;


    /**
     * Keyed by engine user id (rtc id), not member user id. It is written both from engine
     * callbacks and from the caller's thread, which is why it is a synchronized map.
     */
    public final Map<String, RtcTrackConfig> streamStates = Collections.synchronizedMap(new HashMap<String, RtcTrackConfig>());
    public final Context appContext;

    /**
     * When called from engine callbacks these methods are posted to the main thread. When called
     * from the public setters they run on whatever thread the setter was called on.
     */
    public interface MeetingListener {

        void showToast(String message);
        void onActiveSpeaker(String userId);

        /**
         * Every call in this class passes a member user id to this method and to onStateChanged,
         * never an engine id.
         */
        void onStreamUpdated(String rtcId);

        void onStateChanged(String rtcId);

        void onLookChanged(String userId);

        void onWaitListChanged();

        void onMembersSorted();

        void onMemberStatus(String userId,String userName,boolean online);

        /**
         * Unlike the other engine-driven notifications, this is called directly on the engine
         * callback thread.
         */
        void onMemberNotFound();

        void remove(String userId);
    }

    /**
     * Does nothing if no instance exists. Otherwise the engine is destroyed before the singleton
     * is dropped, so no listener stays attached to a released manager.
     */
    public static void release() {
        if (instance == null) return;
        instance.destroyEngine();
        instance = null;
    }

    /**
     * The engine is set to null afterwards, so methods that check engine for null become no-ops.
     * The member list is cleared under the manager lock, matching the other writers.
     */
    public void destroyEngine() {

        if (engine != null) {
            engine.destroy();
            engine = null;
        }

        streamStates.clear();
        synchronized (this) {
            members.clear();
        }
    }

    /**
     * A homeowner value of 1 marks the admin, as set by assignAdmin. If the local user is not in
     * the member list yet, this returns false.
     */
    public boolean isSelfHomeowner(){
        MeetingMember me = findMemberByUserId(selfUserId);
        if(null == me){
            return false;
        }
        return me.getHomeowner() == 1;
    }

    /**
     * The context is only used on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static RtcManager getInstance(Context context) {
        if (instance == null) {
            instance = new RtcManager(context);
        }
        return instance;
    }

    /**
     * Engine callbacks look members up on their own thread, so those lookups and every add, remove,
     * clear and sort hold this manager's lock.
     */
    public final List<MeetingMember> members = new ArrayList<>();

    /**
     * Only the application context is kept, so the manager does not hold an activity. The global
     * engine settings are applied before the engine instance is obtained.
     */
    public RtcManager(Context context) {
        this.appContext = context.getApplicationContext();
        AliRtcEngine.setH5CompatibleMode(1);
        AliRtcEngine.setLogLevel(AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelNone);

        engine = AliRtcEngine.getInstance(appContext);
        User user= UserSession.getUser(context);
        if(null != user){
            // selfUserId stays null when the session has no user. Self-matching below compares
            // member ids against it.
            selfUserId = user.getId();
        }

        // Turns on volume reporting, which drives the onActiveSpeaker observer registered in
        // initEngineListeners.
        engine.enableAudioVolumeIndication(500, 3, 1);
        engine.startIntelligentDenoise();
        // Remote audio is received from everyone by default. Remote video is not: each member's
        // camera is subscribed individually through subscribeVideo, only while that member is
        // shown.
        engine.setDefaultSubscribeAllRemoteAudioStreams(true);
        engine.setDefaultSubscribeAllRemoteVideoStreams(false);
        // Listeners are registered before the local view is created, so no engine event arrives
        // before its handler exists.
        initEngineListeners();

        initLocalView();
    }

    /**
     * Linear scan by member user id, returning -1 when no member matches. It does not take the
     * manager lock.
     */
    public int indexOfMember(String userId) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the engine has no info for uid or the track is none. When both tracks are
     * published, the camera canvas is used. ensureCanvas reuses a canvas that already has a view,
     * and the engine is re-bound to it on every call.
     */
    public final View getRemoteView(String uid, AliRtcEngine.AliRtcVideoTrack track) {
        AliRtcRemoteUserInfo info = engine.getUserInfo(uid);
        if (info == null) return null;

        AliRtcEngine.AliRtcVideoCanvas cameraCanvas = info.getCameraCanvas();
        AliRtcEngine.AliRtcVideoCanvas screenCanvas = info.getScreenCanvas();
        if (track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera) {
            cameraCanvas = ensureCanvas(cameraCanvas);
            engine.setRemoteViewConfig(cameraCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            return cameraCanvas.view;
        } else if (track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen) {
            screenCanvas = ensureCanvas(screenCanvas);
            engine.setRemoteViewConfig(screenCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen);
            return screenCanvas.view;
        } else if (track == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
            // with both tracks the camera view is used
            cameraCanvas = ensureCanvas(cameraCanvas);
            engine.setRemoteViewConfig(cameraCanvas, uid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
            return cameraCanvas.view;
        }
        return null;
    }

    /**
     * Goes from member user id to that member's rtc id to the stored view. It returns null if the
     * member, or its stream entry, is missing.
     */
    public View getUserView(String userId){
        MeetingMember meetingMember = findMemberByUserId(userId);
        if(null==meetingMember){
            return null;
        }
        RtcTrackConfig config= streamStates.get(meetingMember.getRtcId());
        if(config==null){
            return null;
        }else{
            return config.view;
        }
    }

        /**
         * Registers three listeners: connection and join events, remote user and track events, and
         * active-speaker volume events. All of them are invoked on engine threads.
         */
        public final void initEngineListeners() {
        engine.setRtcEngineEventListener(new AliRtcEngineEventListener() {
            @Override
            public void onOccurError(int error, String msg) {
                if (DebugLog.isDebug(appContext)) {
                    String logMessage = "\u53d1\u751f\u9519\u8bef\uff0c\u9519\u8bef\u7801\uff1a" + error + " \u9519\u8bef\u4fe1\u606f\uff1a" + msg;
                }
            }

            @Override
            public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
                // A non-zero result is treated as a failed join. No self stream entry or toast is
                // produced, and rtc ids are not synced.
                if (result != 0) return;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. The self entry mirrors the current speaking and
                        // camera flags, so a muted or camera-off user joins with the matching
                        // tracks marked as muted.
                        boolean canSpeak= canSpeak();
                        RtcTrackConfig config = new RtcTrackConfig(getLocalViewOf(RtcManager.this),
                                canSpeak ? AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic :AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo,
                                isCameraEnabled() ? AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera : AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo
                        );
                        config.videoMuted = !isCameraEnabled();
                        config.audioMuted = !canSpeak;
                        // The self entry is keyed by the user id the engine reports for this join.
                        getStreamStates(RtcManager.this).put(userId, config);
                        if(callback != null){
                            callback.onStreamUpdated(getSelfUserId(RtcManager.this));
                        }
                        if (callback != null) callback.showToast("\u8fdb\u5165\u4f1a\u8bae");
                    }
                });
                // Runs right away on the engine thread, not inside the posted task. Members who
                // were already in the channel get their rtc ids without waiting for their own
                // online events.
                syncRtcIdsOf(RtcManager.this);
            }

            @Override
            public void onConnectionLost() {
                getMainHandler(RtcManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        if(null!=getCallback(RtcManager.this)){
                            getCallback(RtcManager.this).showToast("\u8fde\u63a5\u4e22\u5931\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                        }
                    }
                });
            }

            @Override
            public void onConnectionRecovery() {
                getMainHandler(RtcManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        if(null!=getCallback(RtcManager.this)){
                            getCallback(RtcManager.this).showToast("\u8fde\u63a5\u5df2\u6062\u590d");
                        }
                    }
                });
            }

            @Override
            public void onAudioPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int i, String s) {
                if (DebugLog.isDebug(appContext)) {
                    String logMessage = "audio state is " + newState.name();
                }
            }

            @Override
            public void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState, AliRtcEngine.AliRtcPublishState newState, int i, String s) {
                if (DebugLog.isDebug(appContext)) {
                    String logMessage = "video state is " + newState.name();
                }
            }

            @Override
            public void onLeaveChannelResult(int i, AliRtcEngine.AliRtcStats aliRtcStats) {
            }
        });


        engine.setRtcEngineNotify(new AliRtcEngineNotify() {
            @Override
            public void onRemoteUserOnLineNotify(String uid, int elapsed) {
                if (DebugLog.isDebug(appContext)) {
                    String logMessage = "remote user online " + uid;
                }
                // The engine display name is the member user id passed to joinChannel. Unknown
                // engine users are dropped here.
                final AliRtcRemoteUserInfo userInfo = engine.getUserInfo(uid);
                if(null==userInfo){
                    return;
                }
                MeetingMember meetingMember = findMemberByUserId(userInfo.getDisplayName());
                if(null == meetingMember){
                    if(null!= callback){
                        callback.onMemberNotFound();
                    }
                    return;
                }
                // Status 1 marks the member as online, and clearing waitAnswer ends any pending
                // invite. These fields are set on the engine thread before the UI is notified.
                meetingMember.setRtcId(uid);
                meetingMember.setStatus(1);
                meetingMember.setWaitAnswer(0);
                getMainHandler(RtcManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != getCallback(RtcManager.this)) {
                            getCallback(RtcManager.this).onMemberStatus(meetingMember.getUserId(), meetingMember.getShowName(), true);
                        }
                    }
                });
            }
            @Override
            public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
                if (DebugLog.isDebug(appContext)) {
                    String logMessage = "remote track available " + uid + " videoTrack is " + videoTrack + " audioTrack is " + audioTrack;
                }
                MeetingMember member = findMemberByRtcIdOf(RtcManager.this, uid);
                if(member==null){
                    return;
                }

                boolean streamChanged = false;
                boolean stateChanged = false;
                RtcTrackConfig state = getStreamStates(RtcManager.this).get(uid);
                // The local user's own track also arrives here. Only other members get a camera
                // subscription.
                boolean isRemote = !member.getUserId().equals(getSelfUserId(RtcManager.this));
                if (state == null) {
                    streamChanged = true;
                    View v = getRemoteViewOf(RtcManager.this, uid, videoTrack);
                    RtcTrackConfig newState = new RtcTrackConfig(v, audioTrack, videoTrack);
                    getStreamStates(RtcManager.this).put(uid, newState);
                    // Members that are not currently shown are left unsubscribed.
                    // updateShowingMembers subscribes them later if they become visible.
                    if (isRemote && member.isShowing()) {
                        subscribeVideoOf(RtcManager.this,member,true,0);
                    }
                    stateChanged = true;
                } else {
                    if (state.videoTrack != videoTrack) {
                        boolean old = state.isVideoAvailable();
                        state.videoTrack = videoTrack;
                        if (state.view == null) state.view = getRemoteViewOf(RtcManager.this, uid, videoTrack);
                        boolean am = state.isVideoAvailable();
                        // Re-binds the view to the new track, so a switch between camera and
                        // screen returns that track's canvas view.
                        state.view = getRemoteViewOf(RtcManager.this, uid, videoTrack);
                        if (isRemote && member.isShowing()) {
                            subscribeVideoOf(RtcManager.this,member,true,0);
                        }

                        if (!state.configured) {
                            state.configured = true;
                            streamChanged = true;
                        } else {
                            if (old != am)
                                streamChanged = true;
                        }
                    }
                    if (state.audioTrack != audioTrack) {
                        boolean old = state.isAudioAvailable();
                        state.audioTrack = audioTrack;
                        boolean am = state.isAudioAvailable();
                        if (!state.configured) {
                            state.configured = true;
                            stateChanged = true;
                        } else if (old != am) stateChanged = true;
                    }
                }
                // If both flags are set, notifyStreamChanged sends only onStreamUpdated.
                if(streamChanged || stateChanged){
                    notifyStreamChangedOf(RtcManager.this,streamChanged, stateChanged, member.getUserId());
                }
            }

            @Override
            public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
                if (DebugLog.isDebug(appContext)) {
                    String logMessage = "remote user offline " + uid;
                }
                MeetingMember meetingMember = findMemberByRtcIdOf(RtcManager.this,uid);
                if(null == meetingMember){
                    return;
                }
                meetingMember.setStatus(2);
                meetingMember.setReInvitable(true);
                getMainHandler(RtcManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != getCallback(RtcManager.this)) {
                            getCallback(RtcManager.this).onMemberStatus(meetingMember.getUserId(), meetingMember.getShowName(), false);
                        }
                    }
                });
            }

            @Override
            public void onUserAudioMuted(String uid, boolean isMute) {
                super.onUserAudioMuted(uid, isMute);
                if (DebugLog.isDebug(appContext)) {
                    String logMessage = "onUserAudioMuted: uid is " + uid + "  isMute:" + isMute;
                }
                RtcTrackConfig state = getStreamStates(RtcManager.this).get(uid);
                if (state == null) {
                    // A mute can arrive before the track event. The placeholder keeps the mute
                    // flag, and onRemoteTrackAvailableNotify later fills in that same entry.
                    state = new RtcTrackConfig();
                    getStreamStates(RtcManager.this).put(uid, state);
                }
                boolean am;
                if (state.audioMuted == isMute) return;
                boolean old = state.isAudioAvailable();
                state.audioMuted = isMute;
                am = state.isAudioAvailable();
                // A mute toggle that leaves audio availability unchanged produces no notification.
                // An actual change is reported only through onStateChanged.
                if (old == am) return;
                MeetingMember meetingMember = findMemberByRtcIdOf(RtcManager.this,uid);
                if(null == meetingMember){
                    return;
                }
                notifyStreamChangedOf(RtcManager.this,false, true, meetingMember.getUserId());
            }

            @Override
            public void onUserVideoMuted(String uid, boolean isMute) {
                super.onUserVideoMuted(uid, isMute);
                if (DebugLog.isDebug(appContext)) {
                    String logMessage = "onUserVideoMuted: uid is " + uid + "  isMute:" + isMute;
                }
                RtcTrackConfig state = getStreamStates(RtcManager.this).get(uid);
                if (state == null) {
                    state = new RtcTrackConfig();
                    getStreamStates(RtcManager.this).put(uid, state);
                }
                if (state.videoMuted == isMute) return;
                boolean old = state.isVideoAvailable();
                state.videoMuted = isMute;
                boolean vm = state.isVideoAvailable();
                if (old == vm) return;
                MeetingMember meetingMember = findMemberByRtcIdOf(RtcManager.this,uid);
                if(null == meetingMember){
                    return;
                }
                // Unlike audio, a video mute change is reported as a stream update, because the
                // shown view may need to change.
                notifyStreamChangedOf(RtcManager.this,true, false, meetingMember.getUserId());
            }

        });

        engine.registerAudioVolumeObserver(new AliRtcEngine.AliRtcAudioVolumeObserver() {
            @Override
            public void onActiveSpeaker(final String uid) {
                if (DebugLog.isDebug(appContext)) {
                    String logMessage = "onActiveSpeaker: uid is " + uid;
                }
                // The lookup runs on the engine thread. An id the engine has no info for is
                // reported as a null speaker, otherwise the display name is reported, which is the
                // member user id.
                final AliRtcRemoteUserInfo userInfo = engine.getUserInfo(uid);
                getMainHandler(RtcManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == getCallback(RtcManager.this)) {
                            return;
                        }
                        if (null == userInfo) {
                            getCallback(RtcManager.this).onActiveSpeaker(null);
                        } else {
                            getCallback(RtcManager.this).onActiveSpeaker(userInfo.getDisplayName());
                        }
                    }
                });
            }
        });
    }

    /**
     * Every member whose id matches gets homeowner 1, and all others get 0, so there is at most
     * one admin by id. The toast and re-sort notice are sent only when the matching member has a
     * non-empty show name. Publishing is refreshed because canSpeak ignores the admin mute for the
     * homeowner.
     */
    public void assignAdmin(String userId) {
        String name="";
        for (MeetingMember m : members) {
            if (m.getUserId().equals(userId)) {
                m.setHomeowner(1);
                name= m.getShowName();
            } else {
                m.setHomeowner(0);
            }
        }
        synchronized (this) {
            // Re-sorted after the homeowner flags change, under the manager lock like every other
            // sort.
            Collections.sort(members);
        }
        if(!TextUtils.isEmpty(name)) {
            if (callback != null) {
                callback.showToast(name + "\u88ab\u4efb\u547d\u4e3a\u7ba1\u7406\u5458");
                callback.onMembersSorted();
            }
        }
        refreshLocalPublish();
    }

    public void setFullScreenUserId(String fullScreenUserId) {
        this.fullScreenUserId = fullScreenUserId;
    }

    /**
     * Does nothing without an engine. Each call replaces localView with a new texture view bound
     * to the camera track, cropped to fill and mirrored only for the front camera.
     */
    public void initLocalView() {
        if (engine == null) return;
        localView = engine.createRenderTextureView(appContext);
        AliRtcEngine.AliRtcVideoCanvas videoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
        videoCanvas.view = localView;
        videoCanvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        videoCanvas.mirrorMode = AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
        engine.setLocalViewConfig(videoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
    }

    public void setCallback(MeetingListener callback) {
        this.callback = callback;
    }

    /**
     * Muting also revokes permission to speak, and unmuting restores it. Stamping muteTime lets
     * canSpeak tell whether this mute is newer than the last grant.
     */
    public void setAdminMuted(boolean adminMuted) {
        this.adminMuted = adminMuted;
        this.speakAllowed = !adminMuted;
        muteTime = System.currentTimeMillis();
        refreshLocalPublish();
        if (callback != null) callback.onStateChanged(getSelfUserId(RtcManager.this));
    }

    /**
     * Besides applying the value now, the override is stored so initSelfMember keeps it when the
     * member list is reloaded.
     */
    public void setMicOverride(boolean override) {
        micOverride = override;
        setMicEnabled(override);
    }

    /**
     * The list is replaced first so initSelfMember can find the local user. That call runs outside
     * the lock and is followed by a locked sort.
     */
    public void setMembers(List<MeetingMember> ms) {
        synchronized (this) {
            members.clear();
            members.addAll(ms);
        }
        initSelfMember();
        synchronized (this) {
            Collections.sort(members);
        }
    }

    /**
     * New entries are skipped when their getId value matches a member already in the list, so
     * existing entries are kept rather than replaced.
     */
    public synchronized void addMembers(List<MeetingMember> ms) {
        List<Object> ids = new ArrayList<>();
        for (MeetingMember m : members) {
            ids.add(m.getId());
        }
        for (MeetingMember m : ms) {
            if (!ids.contains(m.getId())) {
                members.add(m);
            }
        }
        Collections.sort(members);
    }

    /**
     * Requires an engine. Repeated calls have no effect after the first successful one.
     */
    public void startPreview() {
        if (engine != null && !previewStarted) {
            engine.startPreview();
            previewStarted = true;
        }
    }

    /**
     * Returns the live list, not a copy. Changes to it are guarded by this manager's lock.
     */
    public List<MeetingMember> getMembers() {
        return members;
    }

    /**
     * Ignores self, members without an rtc id, and no-op toggles. changeTime must be strictly
     * newer than the last change, so a late or duplicate message cannot undo a newer one.
     */
    public void updateSubscribing(String uid, boolean subscribe, long changeTime) {
        MeetingMember m = findMemberByUserId(uid);
        if (m == null || selfUserId.equals(m.getUserId())) return;
        if (m != null && m.getRtcId() != null && subscribe != m.isScribing() && changeTime > m.getScribeChangeTime()) {
            m.setScribeChangeTime(changeTime);
            // A try count of 0 lets subscribeVideo make its full number of retries.
            subscribeVideo(m, subscribe, 0);
        }
    }

    /**
     * Unlike updateSubscribing, an equal timestamp is accepted here. Members without an rtc id
     * only get the showing flag; their camera is subscribed later when their track shows up.
     */
    public void updateShowingMembers(List<String> showingUids, long showingTime) {
        if (engine == null) return;
        for (MeetingMember m : members) {
            if (selfUserId.equals(m.getUserId())) continue;
            // For example, a member stamped at 100 accepts a showingTime of 100 or more and
            // ignores 99.
            if (showingTime < m.getScribeChangeTime()) continue;
            boolean s = showingUids.contains(m.getUserId());
            m.setShowing(s);
            // The timestamp is refreshed even when the showing flag does not change, which blocks
            // older updateSubscribing calls as well.
            m.setScribeChangeTime(showingTime);
            if (m.getRtcId() != null && m.isScribing() != s) subscribeVideo(m, s, 0);
        }
    }

    /**
     * An order of -99 pins the member and 0 unpins them, and the sort then applies it. The list is
     * re-sorted and listeners are told even if no member matches.
     */
    public void setTopOrder(String userId, boolean setTop) {
        MeetingMember m = findMemberByUserId(userId);
        if (m != null) {
            m.setOrders(setTop ? -99 : 0);
        }
        synchronized (this) {
            Collections.sort(members);
        }
        if (callback != null) callback.onMembersSorted();
    }

    public void setSpeakerphone(boolean on) {
        if (engine != null)
            engine.enableSpeakerphone(on);
    }

    /**
     * The homeowner's ability to speak depends only on their own microphone. For others, for
     * example a mute at 1000 followed by a grant at 2000, muteTime 1000 is less than allowTime
     * 2000, so the result falls through to micEnabled && speakAllowed. A new mute at 3000 blocks
     * speaking again.
     */
    public boolean canSpeak() {
        MeetingMember me = findMemberByUserId(selfUserId);
        if (me != null && me.getHomeowner().intValue() == 1)
            return micEnabled;
        if (adminMuted && muteTime >= allowTime) return false;
        return micEnabled && speakAllowed;
    }

    public boolean isSpeakAllowed() {
        return speakAllowed;
    }

    /**
     * Stamping allowTime lets a grant override an older admin mute in canSpeak.
     */
    public void setSpeakAllowed(boolean allowed) {
        this.speakAllowed = allowed;
        allowTime = System.currentTimeMillis();
        refreshLocalPublish();
        if (callback != null) callback.onStateChanged(selfUserId);
    }

    public void setMicState(boolean enabled) {
        setMicEnabled(enabled);
        if (callback != null) callback.onStateChanged(selfUserId);
    }

    /**
     * Looks up by engine uid. It returns false before any track or mute event has created an
     * entry.
     */
    public boolean isStreamAvailable(String uid) {
        RtcTrackConfig state = getStreamStates(RtcManager.this).get(uid);
        if (state == null) return false;
        return state.isVideoAvailable();
    }

    /**
     * Reads the track and mute flag directly: audio counts as on only with a non-none track that
     * is not muted.
     */
    public boolean isAudioOn(String uid) {
        RtcTrackConfig state = getStreamStates(RtcManager.this).get(uid);
        if (state == null) return false;
        return state.audioTrack != AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo && !state.audioMuted;
    }

    public void switchCamera() {
        if (engine == null) return;
        engine.switchCamera();
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }


    /**
     * A canvas that has no view gets a fresh texture view cropped to fill. Any other fields of the
     * old canvas are not carried over.
     */
    public final AliRtcEngine.AliRtcVideoCanvas ensureCanvas(AliRtcEngine.AliRtcVideoCanvas canvas) {
        if (canvas == null || canvas.view == null) {
            canvas = new AliRtcEngine.AliRtcVideoCanvas();
            canvas.view = engine.createRenderTextureView(appContext);
            canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        }
        return canvas;
    }


    /**
     * First matches on the rtc id already stored. If none matches, it asks the engine for the
     * display name, looks the member up by user id, and caches the rtc id on that member so later
     * lookups hit the first loop. Calling findMemberByUserId inside it is allowed because Java
     * locks are reentrant.
     */
    public final synchronized MeetingMember findMemberByRtcId(String uid) {
        for (MeetingMember m : members) {
            if (uid.equals(m.getRtcId())) return m;
        }
        AliRtcRemoteUserInfo info = engine.getUserInfo(uid);
        if (info == null) return null;
        MeetingMember member = findMemberByUserId(info.getDisplayName());
        if (member != null) member.setRtcId(uid);
        return member;
    }

    public void joinChannel(String body, String userId, String meetingId) {
        if (engine == null) return;
        // The body is JSON holding the server-issued auth fields. The channel id comes from
        // meetingId, not from the message.
        RtcMessage message = JsonUtil.getInstance().getParser().fromJson(body, RtcMessage.class);
        AliRtcAuthInfo authInfo = new AliRtcAuthInfo();
        authInfo.channelId = meetingId;
        authInfo.appId = message.getAppid();
        authInfo.nonce = message.getNonce();
        authInfo.userId = message.getUserid();
        authInfo.token = message.getToken();
        authInfo.timestamp = message.getTimestamp();
        authInfo.gslb = message.getGslb();
        // userId becomes this client's engine display name, which other clients use to match this
        // engine user to a member.
        engine.joinChannel(authInfo, userId);
    }

    /**
     * Video and audio are each enabled or disabled as a pair, from the camera flag and canSpeak.
     * Muting and publishing are kept consistent so no muted stream stays published.
     */
    public void startPublishing() {
        if (engine == null) return;
        boolean s = canSpeak();
        boolean c = isCameraEnabled();
        engine.enableLocalVideo(c);
        engine.publishLocalVideoStream(c);
        engine.muteLocalMic(!s, AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAllAudioMode);
        engine.publishLocalAudioStream(s);
    }

    public void stopPublishing() {
        if (engine == null) return;
        engine.enableLocalVideo(false);
        engine.publishLocalVideoStream(false);
        engine.muteLocalMic(true, AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAllAudioMode);
        engine.publishLocalAudioStream(false);
    }

    /**
     * Removes only the first member with this user id, along with that member's stream entry if an
     * rtc id was assigned. The listener is called outside the lock.
     */
    public void removeMember(String userId) {
        synchronized (this) {
            Iterator<MeetingMember> iterator = members.listIterator();
            while (iterator.hasNext()) {
                MeetingMember m = iterator.next();
                if (m.getUserId().equals(userId)) {
                    if (m.getRtcId() != null) streamStates.remove(m.getRtcId());
                    iterator.remove();
                    break;
                }
            }
        }
        if (callback != null) callback.remove(userId);
    }


    public void leaveChannel() {
        if (engine != null) engine.leaveChannel();
    }

    /**
     * Marks exactly the matching member with look type 1 and all others with 0. A null or unknown
     * id leaves every member at 0.
     */
    public void setLookTarget(String userId) {
        for (MeetingMember m : members) {
            if (m.getUserId().equals(userId)) {
                m.setLookType(1);
            } else {
                m.setLookType(0);
            }
        }
        if (callback != null) callback.onLookChanged(userId);
    }

    public void setWaitingInvite(String userId) {
        // A null userId invites back every member flagged reInvitable by an offline event.
        // Clearing the flag stops a second null call from re-inviting them. The wait time is set
        // to the current time in milliseconds.
        if (userId == null) {
            for (MeetingMember m : members) {
                if (m.isReInvitable()) {
                    m.setWaitAnswer(1);
                    m.setReInvitable(false);
                    m.setWaitTime(System.currentTimeMillis());
                }
            }
        } else {
            MeetingMember m = findMemberByUserId(userId);
            m.setWaitAnswer(1);
            m.setReInvitable(false);
            m.setWaitTime(System.currentTimeMillis());
        }
        if (callback != null) callback.onWaitListChanged();
    }

    /**
     * Marks each listed member as waiting, and the listener is notified once per member.
     */
    public void waitInviteForMembers(List<MeetingMember> ms) {
        for (MeetingMember member : ms) {
            setWaitingInvite(member.getUserId());
        }
    }

    /**
     * The scribing flag is set before the engine call, whatever the result. A non-zero result is
     * retried immediately, up to three more times, so there are at most four calls in total.
     */
    public final void subscribeVideo(MeetingMember m, boolean subscribe, int tryTime) {
        m.setScribing(subscribe);
        int r = engine.subscribeRemoteVideoStream(m.getRtcId(), AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, subscribe);
        if (r != 0 && tryTime < 3) {
            subscribeVideo(m, subscribe, tryTime + 1);
        }
    }

    /**
     * The camera flag is stored even without an engine. The self stream entry, keyed by the local
     * member's rtc id, is updated only when both that member and the entry exist.
     */
    public void setLocalVideo(boolean enabled) {
        if (engine != null) {
            engine.enableLocalVideo(enabled);
            engine.publishLocalVideoStream(enabled);
        }
        cameraEnabled = enabled;
        MeetingMember me = findMemberByUserId(selfUserId);
        if (me == null) return;
        RtcTrackConfig state = streamStates.get(me.getRtcId());
        if (state == null) return;
        state.videoTrack = enabled ? AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera : AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo;
        state.videoMuted = !enabled;
        if (callback != null) callback.onStreamUpdated(selfUserId);
    }

    /**
     * Every microphone change goes through refreshLocalPublish, so the engine and the self stream
     * entry follow canSpeak.
     */
    public final void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
        refreshLocalPublish();
    }

    /**
     * The engine is muted and unpublished together with the canSpeak result. The self stream
     * entry's audio track is updated to match, but its mute flag is left unchanged.
     */
    public final void refreshLocalPublish() {
        boolean s = canSpeak();
        if (engine != null) {
            engine.muteLocalMic(!s, AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAllAudioMode);
            engine.publishLocalAudioStream(s);
        }
        MeetingMember me = findMemberByUserId(selfUserId);
        if (me == null) return;
        RtcTrackConfig state = streamStates.get(me.getRtcId());
        if (state == null) return;
        state.audioTrack = s ? AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic : AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo;
    }

    /**
     * A stream change takes precedence, and at most one listener call is posted to the main
     * thread.
     */
    public final void notifyStreamChanged(boolean streamChanged, boolean stateChanged, final String uid) {
        DebugLog.isDebug(appContext);
        if (streamChanged) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onStreamUpdated(uid);
                }
            });
        } else if (stateChanged) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onStateChanged(uid);
                }
            });
        }
    }

    /**
     * Compares each member's user id against uid, and returns null when uid is null or no member
     * matches.
     */
    public synchronized MeetingMember findMemberByUserId(String uid) {
        for (MeetingMember m : members) {
            if (m.getUserId().equals(uid)) return m;
        }
        return null;
    }

    /**
     * A snapshot copy in the current sort order.
     */
    public ArrayList<String> getMemberUserIds() {
        ArrayList<String> memberUserIds = new ArrayList<>();
        for (MeetingMember m : members) {
            memberUserIds.add(m.getUserId());
        }
        return memberUserIds;
    }

    /**
     * Assigns rtc ids to members by matching the display names of all online remote users. Members
     * with no matching online user keep any rtc id they already have.
     */
    public final synchronized void syncRtcIds() {
        List<String> sr = Arrays.asList(engine.getOnlineRemoteUsers());
        for (String uid : sr) {
            AliRtcRemoteUserInfo u = engine.getUserInfo(uid);
            if (u != null) {
                MeetingMember m = findMemberByUserId(u.getDisplayName());
                if (m != null) {
                    m.setRtcId(uid);
                }
            }
        }
    }


    /**
     * Marks exactly the members whose id equals selfUserId as self. From the stored mute types it
     * derives the permission to speak and the microphone flag, with a stored override taking
     * precedence. It then pushes the result to the engine and records a self stream entry for the
     * local view under the self rtc id.
     */
    public final void initSelfMember() {
        for (MeetingMember m : members) {
            if (!m.getUserId().equals(selfUserId)) {
                m.setSelf(false);
                continue;
            }
            m.setSelf(true);
            // A type of 0 means not muted, for both the admin mute and the user's own mute.
            speakAllowed = m.getAdminMuteType().intValue() == 0;
            micEnabled = m.getMuteType().intValue() == 0;
            if (micOverride != null) micEnabled = micOverride;
            setMicEnabled(micEnabled);
            RtcTrackConfig config = new RtcTrackConfig(localView,
                    canSpeak() ? AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic : AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo,
                    isCameraEnabled() ? AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera : AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo
            );
            streamStates.put(m.getRtcId(), config);
        }
    }


    public View getLocalView() {
        return localView;
    }

    public String getFullScreenUserId() {
        return fullScreenUserId;
    }

    /**
     * Static accessors and forwarders that the anonymous listener classes use to reach this
     * manager's fields and methods.
     */
    public static Context getAppContext(RtcManager manager) {
        return manager.appContext;
    }

    public static String getSelfUserId(RtcManager manager) {
        return manager.selfUserId;
    }

    public static AliRtcEngine getEngine(RtcManager manager) {
        return manager.engine;
    }

    public static MeetingListener getCallback(RtcManager manager) {
        return manager.callback;
    }

    public static TextureView getLocalViewOf(RtcManager manager) {
        return manager.localView;
    }

    public static Handler getMainHandler(RtcManager manager) {
        return manager.mainHandler;
    }

    public static Map<String, RtcTrackConfig> getStreamStates(RtcManager manager) {
        return manager.streamStates;
    }

    public static void syncRtcIdsOf(RtcManager manager) {
        manager.syncRtcIds();
    }

    public static MeetingMember findMemberByRtcIdOf(RtcManager manager, String uid) {
        return manager.findMemberByRtcId(uid);
    }

    public static View getRemoteViewOf(RtcManager manager, String uid, AliRtcEngine.AliRtcVideoTrack track) {
        return manager.getRemoteView(uid, track);
    }

    public static void subscribeVideoOf(RtcManager manager, MeetingMember m, boolean subscribe, int tryTime) {
        manager.subscribeVideo(m, subscribe, tryTime);
    }

    public static void notifyStreamChangedOf(RtcManager manager, boolean streamChanged, boolean stateChanged, String uid) {
        manager.notifyStreamChanged(streamChanged, stateChanged, uid);
    }
}
