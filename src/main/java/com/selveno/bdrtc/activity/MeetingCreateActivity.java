/*
 * Runs one meeting screen from setup to exit. After the login check and the permission grant, the
 * Intent's start type chooses one of four paths: a local preview for a new meeting, an invite
 * dialog, a direct join, or an immediate create. Joins and creates both end in applyMeetingItem,
 * which loads members after 3 seconds. The member reply sets RtcManager's mute state, shows the
 * meeting view and joins the channel. A SignalClient socket, kept alive by a 30-second ping and
 * reconnected on close, delivers meeting events; these are filtered by meetingId and applied on
 * the main looper.
 */
package com.selveno.bdrtc.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import meeting.client.MeetingAttendPresenter;
import meeting.client.MeetingInvitePresenter;
import meeting.client.MeetingMemberPresenter;
import meeting.SignalClient;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingAttendItem;
import com.selveno.bdrtc.entity.MeetingItem;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdrtc.view.MeetingBottomSheet;
import com.selveno.bdrtc.view.MeetingDialingView;
import com.selveno.bdrtc.view.MeetingPrepareView;
import com.selveno.bdrtc.view.MeetingStartView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.loading.CenterLoadingDialog;

import app.rtc2.RtcManager;
import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import json.JsonUtil;
import com.google.gson.reflect.TypeToken;
import organization.OrgManager;
import session.UserSession;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that a grant from the request in
 * checkPermissionsThenStart runs handleStartIntent, while a denial only shows a toast and the
 * screen stays as it is.
 */
public class MeetingCreateActivity extends NeedLoginActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Intent extra keys shared by the static starters and handleStartIntent. The starters in this
     * class write start types 0 to 3; type 4 and its EXTRA_OPEN_MIC, EXTRA_OPEN_OUT_VOICE and
     * EXTRA_OPEN_CAMERA flags are read here but written by no starter in this class.
     */
    public static String EXTRA_START_TYPE = "startType";
    public static String EXTRA_MEETING_ID = "meetingId";
    public static String EXTRA_INVITER_NAME = "inviterName";
    public static String EXTRA_INVITER_PHOTO = "inviterPhoto";
    public static String EXTRA_MEETING_TITLE = "meeting_title";
    public static String EXTRA_MEETING_MEMBERS = "meeting_members";
    public static String EXTRA_OPEN_MIC = "openMac";
    public static String EXTRA_OPEN_OUT_VOICE = "openOutVoice";
    public static String EXTRA_OPEN_CAMERA = "openCamera";
    public static String EXTRA_CODE_INVITE = "codeInvite";

    private int startType;//0-正常开始 1-接收邀请 2-通过会议ID加入会议 3-带成员立即开始 4-带设备设置加入会议
    private String meetingId;
    private String meetingTitle;
    /**
     * Passed to every inviteUsers call; it comes from the Intent for type 3 or from the prepare
     * view's submit for type 0.
     */
    private boolean codeInvite = false;
    private String inviterName;
    private String inviterPhoto;
    private CenterLoadingDialog loadingView;
    /**
     * True from enterMeetingView until leaveMeeting. It decides whether invite and member replies
     * refresh a running meeting or start one, and whether back opens the exit menu. leaveMeeting
     * returns at once while it is false.
     */
    private boolean meetingActive = false;
    /**
     * Set while MeetingInviteActivity covers this screen so that onStop keeps publishing; cleared
     * as soon as the picker's result arrives.
     */
    private boolean inviteInProgress = false;
    /**
     * Holds the last picker result; onActivityResult replaces it on each result.
     */
    private ArrayList<String> invitedUserIds;
    private String selfUserId;
    private FrameLayout previewContainer;
    private MeetingPrepareView prepareView;
    private MeetingStartView startView;

    private MeetingDialingView dialingView;
    /**
     * Null until applyMeetingItem runs. enterMeetingView, the invite click, copyMeetingLink and
     * the member reply read it without a null check, so they rely on that order.
     */
    private MeetingItem meetingItem;
    private RtcManager meetingManager;
    private MeetingInvitePresenter meetingCreator;
    private MeetingAttendPresenter meetingJoiner;
    private MeetingMemberPresenter memberLoader;
    private SignalClient signalClient;
    private MeetingBottomSheet inviteSheet;
    private MeetingBottomSheet leaveSheet;

    /**
     * Start type 0 carries no meeting id and opens the preview and setup view.
     * Context.startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which this
     * starter does not add.
     */
    public static void startCreate(Context context) {
        Intent intent = new Intent(context, MeetingCreateActivity.class);
        intent.putExtra(EXTRA_START_TYPE, 0);
        context.startActivity(intent);
    }

    /**
     * Start type 2 joins an existing meeting by id. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context call it.
     */
    public static void startJoinMeeting(Context context, String meetingId) {
        Intent intent = new Intent(context, MeetingCreateActivity.class);
        intent.putExtra(EXTRA_START_TYPE, 2);
        intent.putExtra(EXTRA_MEETING_ID, meetingId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 接收会议邀请后进入会议
     */
    public static void startFromInvite(Context context, String meetingId, String inviterName, String inviterPhoto) {
        // Start type 1 also carries the inviter's name and photo, which handleStartIntent passes
        // to the dialing view before any join.
        Intent intent = new Intent(context, MeetingCreateActivity.class);
        intent.putExtra(EXTRA_START_TYPE, 1);
        intent.putExtra(EXTRA_MEETING_ID, meetingId);
        intent.putExtra(EXTRA_INVITER_NAME, inviterName);
        intent.putExtra(EXTRA_INVITER_PHOTO, inviterPhoto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Start type 3 passes the member list as parcelables. handleStartIntent drops the user's own
     * id from it and creates the meeting with the remaining ids.
     */
    public static void startWithMembers(Context context, String title, ArrayList<MeetingMember> members, boolean codeInvite) {
        Intent intent = new Intent(context, MeetingCreateActivity.class);
        intent.putExtra(EXTRA_START_TYPE, 3);
        intent.putExtra(EXTRA_MEETING_TITLE, title);
        intent.putParcelableArrayListExtra(EXTRA_MEETING_MEMBERS, members);
        intent.putExtra(EXTRA_CODE_INVITE, codeInvite);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        User accountBean = UserSession.getUser(this);
        if (accountBean != null) {
            selfUserId = accountBean.getId();
        }
        invitedUserIds = new ArrayList<>();
        initMeetingManager();
        setupListeners();
        initMeetingCallbacks();
    }

    /**
     * The sheet and its listener are built once, but the items and message are rebuilt on each
     * call from the current member count and the host role. Example: a host with count 3 gets
     * items 1 and 2 plus the two-line explanation; a host alone gets only item 2; a non-host gets
     * only item 1.
     */
    private void showExitMenu() {
        String content = null;
        if (leaveSheet == null) {
            leaveSheet = new MeetingBottomSheet(this);
            leaveSheet.setListener(new MeetingBottomSheet.ItemListener() {

                @Override
                public void onItemSelected(int itemId) {
                    // Id 1 takes the non-closing path, which reports leaving and leaves the
                    // channel, and then finishes. Id 2 takes the closing path, which also closes
                    // the meeting for a host and opens the summary screen.
                    switch (itemId) {
                        case 1:
                            leaveMeeting(false, false);
                            finish();
                            break;
                        case 2:
                            leaveMeeting(true, false);
                            break;
                    }
                }
            });
        }
        int count = startView.getCount();
        List<MeetingBottomSheet.SheetItem> items = new ArrayList<>();
        if (meetingManager.isSelfHomeowner()) {
            if (count > 1) {
                items.add(new MeetingBottomSheet.SheetItem(1, "离开会议"));
            }
            items.add(new MeetingBottomSheet.SheetItem(2, "结束会议", "#FF6363"));
            content = count > 1 ? "离开会议：仅自己挂断；\n结束会议：所有参会人员将被挂断" : "是否结束当前会议？";
        } else {
            items.add(new MeetingBottomSheet.SheetItem(1, "离开会议"));
            content = "是否离开当前会议？";
        }

        leaveSheet.setContent(content, items);
        leaveSheet.show();
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_meeting_create);

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.transFull);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        previewContainer = findViewById(R.id.preview_container);
        prepareView = findViewById(R.id.meeting_prepare);
        startView = findViewById(R.id.meeting_start);
    }

    /**
     * Runs after permissions are granted, both on the first login check and after onNewIntent
     * replaced the Intent. Preview starts for every type, but only type 0 attaches the preview
     * view. Types 2 and 4 send a join request whose reply reaches applyMeetingItem. Type 3 asks
     * the invite presenter to create the meeting. Type 1 waits for the dialing view's join button.
     * A null Intent skips every branch but still opens the socket.
     */
    private void handleStartIntent() {
        //开启摄像头预览
        meetingManager.startPreview();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, the new-meeting setup flow.
            startType = intent.getIntExtra(EXTRA_START_TYPE, 0);
            switch (startType) {
                case 0:
                    startView.setVisibility(View.INVISIBLE);
                    previewContainer.setVisibility(View.VISIBLE);
                    prepareView.setVisibility(View.VISIBLE);
                    attachPreviewView();//显示预览画面
                    break;
                case 1:
                    meetingId = intent.getStringExtra(EXTRA_MEETING_ID);
                    inviterName = intent.getStringExtra(EXTRA_INVITER_NAME);
                    inviterPhoto = intent.getStringExtra(EXTRA_INVITER_PHOTO);
                    showDialingView();

                    previewContainer.setVisibility(View.GONE);
                    prepareView.setVisibility(View.GONE);
                    startView.setVisibility(View.VISIBLE);

                    meetingManager.setLocalVideo(true);
                    meetingManager.setMicOverride(true);
                    // The notification id is meetingId.hashCode(), so meetingId must be assigned
                    // first, as it is a few lines above.
                    cancelNotification();
                    break;
                case 2:
                    showLoading("正在加入会议...");
                    meetingId = intent.getStringExtra(EXTRA_MEETING_ID);
                    // Attendance type 1 is the join request; its reply goes to onAttendanceLoaded,
                    // which acts only on type 1.
                    meetingJoiner.loadAttendance(meetingId, 1);

                    startView.setVisibility(View.VISIBLE);
                    previewContainer.setVisibility(View.GONE);
                    prepareView.setVisibility(View.GONE);

                    meetingManager.setLocalVideo(true);
                    meetingManager.setMicOverride(true);
                    cancelNotification();
                    break;
                case 3:
                    showLoading("正在创建会议...");
                    meetingTitle = intent.getStringExtra(EXTRA_MEETING_TITLE);
                    codeInvite = intent.getBooleanExtra(EXTRA_CODE_INVITE, false);
                    ArrayList<MeetingMember> memberList = intent.getParcelableArrayListExtra(EXTRA_MEETING_MEMBERS);
                    // RtcManager gets the list before the meeting exists; onMembersLoaded later
                    // replaces it with the server's list.
                    meetingManager.setMembers(memberList);

                    previewContainer.setVisibility(View.GONE);
                    prepareView.setVisibility(View.GONE);
                    startView.setVisibility(View.VISIBLE);

                    List<String> memberIds = new ArrayList<>();
                    // Members whose id equals selfUserId are skipped, so only others are invited;
                    // a null selfUserId skips nobody.
                    for (MeetingMember member : memberList) {
                        if (member.getUserId().equals(selfUserId)) {
                            continue;
                        }
                        memberIds.add(member.getUserId());
                    }
                    // A null meeting id asks the presenter to create a meeting with this title.
                    // The reply arrives in onInviteSucceeded while meetingActive is still false,
                    // so it goes on to applyMeetingItem.
                    meetingCreator.inviteUsers(null, meetingTitle, memberIds, codeInvite);
                    meetingManager.setLocalVideo(true);
                    meetingManager.setMicOverride(true);
                    break;
                case 4:
                    showLoading("正在加入会议...");
                    meetingId = intent.getStringExtra(EXTRA_MEETING_ID);
                    // Each device flag defaults to true when its extra is missing.
                    boolean openMic = intent.getBooleanExtra(EXTRA_OPEN_MIC, true);
                    boolean openOutVoice = intent.getBooleanExtra(EXTRA_OPEN_OUT_VOICE, true);
                    boolean openCamera = intent.getBooleanExtra(EXTRA_OPEN_CAMERA, true);

                    meetingManager.setMicOverride(openMic);
                    meetingManager.setLocalVideo(openCamera);
                    meetingManager.setSpeakerphone(openOutVoice);

                    meetingJoiner.loadAttendance(meetingId, 1);

                    startView.setVisibility(View.VISIBLE);
                    previewContainer.setVisibility(View.GONE);
                    prepareView.setVisibility(View.GONE);
                    cancelNotification();
                    break;
            }
        }

        // Runs for every start type and again on each later start, setting a new listener on the
        // shared client each time.
        initSocketListener();
    }

    /**
     * connect and start open the socket on the client that getInstance returns. The heartbeat
     * begins only when onOpened fires, and its first ping goes 30 seconds after that.
     */
    private void initSocketListener() {
        signalClient = SignalClient.getInstance(this);
        signalClient.setListener(new SignalClient.Listener() {
            @Override
            public void onOpened() {
                //开始心跳发送
                pingHandler.postDelayed(pingTask, 30 * 1000);
            }

            @Override
            public void onMessage(String msg) {
                try {
                    // Null and the plain pong reply are dropped before parsing. Any other message
                    // must be a JSON object with an integer code; otherwise the exception is
                    // caught below and the message is ignored.
                    if (msg == null || "pong".equals(msg)) {
                        return;
                    }
                    JSONObject data = new JSONObject(msg);
                    final Gson gsonHelper = JsonUtil.getInstance().getGsonHelper();
                    int code = data.getInt("code");
                    // Codes not listed fall through the switch without effect.
                    switch (code) {
                        case 996123: {//会议信息已更新
                            final MeetingItem newInfo = gsonHelper.fromJson(data.getString("data"), MeetingItem.class);
                            // Each case compares the message's meeting id with meetingId, so
                            // messages for other meetings are ignored. Views, RtcManager and
                            // meetingItem (null until the join reply) are touched only inside
                            // Runnables posted to the main looper.
                            if (meetingId.equals(newInfo.getId())) {//只处理自己所在会议的信息
                                // Read before posting so that the Runnable captures the value;
                                // setAdminMuted receives true only for muteType 1.
                                final int muteType = newInfo.getAllMuteType();

                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (meetingItem != null) {
                                            meetingItem.setAllMuteType(muteType);
                                        }
                                        ToastUtil.showToast(muteType == 0 ? "已取消全员静音" : "全员已静音");
                                        meetingManager.setAdminMuted(muteType == 1);
                                    }
                                });
                            }
                            break;
                        }
                        case 996321: {//会议中修改了单个成员的静音状态
                            // Only reads the fields; a missing field still throws, which ends
                            // handling in the catch below.
                            JSONObject muteData = data.getJSONObject("data");
                            muteData.getString("meetingId");//会议ID
                            muteData.getString("userId");//被操作静音的人员id
                            muteData.getInt("muteType");//静音操作：0-解除静音;1-静音
                            break;
                        }
                        case 996147: {
                            JSONObject statusJson = data.getJSONObject("data");
                            String statusMeetingId = statusJson.getString("meetingId");
                            final String waitInviteId = statusJson.getString("userId");
                            final int status = statusJson.getInt("status");
                            // A status of 1 passes true to setTopOrder for that user id, and any
                            // other status passes false.
                            if (meetingId.equals(statusMeetingId)) {
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        meetingManager.setTopOrder(waitInviteId, status == 1);
                                    }
                                });
                            }
                            break;
                        }
                        case 996159: {//会议已结束
                            final MeetingItem endInfo = gsonHelper.fromJson(data.getString("data"), MeetingItem.class);
                            if (meetingId.equals(endInfo.getId())) {//只处理自己所在会议的信息
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Takes the closing path, so this client also shows the
                                        // summary screen; leaveMeeting does nothing if the meeting
                                        // is no longer active.
                                        leaveMeeting(true, false);
                                    }
                                });
                            }
                            break;
                        }
                        case 996789: {
                            final MeetingItem adminInfo = gsonHelper.fromJson(data.getString("data"), MeetingItem.class);
                            if (meetingId.equals(adminInfo.getId())) {
                                // The item's user id is handed to assignAdmin as the new host.
                                final String adminUserId = adminInfo.getUserId();
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        meetingManager.assignAdmin(adminUserId);
                                    }
                                });
                            }
                            break;
                        }
                        case 996258://设置会议成员信息
                        case 996451: {//设置会议成员信息
                            JSONObject dataJson = data.getJSONObject("data");
                            String id = dataJson.getString("meetingId");
                            if (meetingId.equals(id)) {//只处理自己所在会议的信息
                                // The reload reaches onMembersLoaded, which in an active meeting
                                // only adds members and restarts the timer.
                                memberLoader.loadMembers(meetingId);//重新设置成员信息
                            }
                            break;
                        }
                        case 996456: {
                            JSONObject removeData = data.getJSONObject("data");
                            String removeMeetingId = removeData.getString("meetingId");
                            final String removeUserId = removeData.getString("userId");
                            if (meetingId.equals(removeMeetingId)) {//只处理自己所在会议的信息
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        meetingManager.removeMember(removeUserId);
                                    }
                                });
                            }
                            break;
                        }
                        case 996654: {
                            final MeetingItem lookInfo = gsonHelper.fromJson(data.getString("data"), MeetingItem.class);
                            if (meetingId.equals(lookInfo.getId())) {//只处理自己所在会议的信息
                                // Stored on meetingItem when it exists and passed to RtcManager,
                                // which reports the change back through onLookChanged.
                                final String lookId = lookInfo.getNowLookUserId();
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (meetingItem != null) {
                                            meetingItem.setNowLookUserId(lookId);
                                        }
                                        meetingManager.setLookTarget(lookId);
                                    }
                                });
                            }
                            break;
                        }
                        case 996169: {
                            JSONObject inviteData = data.getJSONObject("data");
                            String invitedMeetingId = inviteData.getString("meetingId");
                            if (meetingId.equals(invitedMeetingId)) {//只处理自己所在会议的信息
                                // The anonymous TypeToken subclass carries the generic
                                // List<MeetingMember> type so the users array is parsed into
                                // members.
                                final List<MeetingMember> members = gsonHelper.fromJson(inviteData.getString("users"), new TypeToken<List<MeetingMember>>() {
                                }.getType());
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The parsed members are passed to waitInviteForMembers on
                                        // the main looper.
                                        meetingManager.waitInviteForMembers(members);
                                    }
                                });
                            }
                            break;
                        }
                        case 996322: {//自己被管理员静音/取消静音了
                            // The lookup runs before the post, outside the main-looper Runnable. A
                            // homeowner (value 1) ignores the message, but a null member still
                            // handles it. The meeting id and the user's own id must both match;
                            // muteType 0 allows speaking and any other value forbids it.
                            MeetingMember member = meetingManager.findMemberByUserId(selfUserId);
                            if (member == null || member.getHomeowner() != 1) {//主持人忽略该信息
                                JSONObject selfMutedData = data.getJSONObject("data");
                                String mutedMeetingId = selfMutedData.getString("meetingId");//会议ID
                                String mutedUserId = selfMutedData.getString("userId");//被操作静音的人员id
                                final int muteType = selfMutedData.getInt("muteType");//静音操作：0-解除静音;1-静音

                                if (meetingId.equals(mutedMeetingId) && selfUserId.equals(mutedUserId)) {//更新自己被管理员静音等状态
                                    new Handler(getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(muteType == 0 ? "管理员已将您解除静音" : "您已被管理员静音");
                                            meetingManager.setSpeakAllowed(muteType == 0);
                                        }
                                    });
                                }
                            }
                            break;
                        }
                        case 996987: {
                            gsonHelper.fromJson(data.getString("data"), MeetingItem.class);
                            break;
                        }
                    }
                } catch (Exception e) {
                    new StringBuilder().append("newMessage deal error : ").append(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosed(String reason) {//重新连接
                // Any close, whatever the reason, triggers an immediate reconnect: stopSignaling
                // disconnects and cancels the pending ping, and startSignaling reconnects the same
                // instance.
                stopSignaling();
                startSignaling();
            }

            @Override
            public void onPong() {
            }
        });
        signalClient.connect();
        signalClient.start();
    }

    /**
     * Fetches the instance again only if the field is null, and sets no listener itself.
     */
    private void startSignaling() {
        if (signalClient == null) {
            signalClient = SignalClient.getInstance(this);
        }
        signalClient.connect();
        signalClient.start();
    }

    /**
     * Disconnects the socket and removes the pending ping, so no heartbeat runs until the next
     * onOpened.
     */
    private void stopSignaling() {
        if (signalClient != null) {
            signalClient.disconnect();
        }
        pingHandler.removeCallbacks(pingTask);
    }

    /**
     * Created when the activity is constructed, on the main thread, so the heartbeat runs there.
     */
    private final Handler pingHandler = new Handler();
    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            //发送失败时重新连接
            if (signalClient.send("ping")) {
                pingHandler.postDelayed(this, 30 * 1000);
            } else {
                stopSignaling();
                startSignaling();
            }
        }
    };

    /**
     * Uses meetingId.hashCode() as the notification id, so meetingId must be non-null when this
     * runs.
     */
    private void cancelNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(meetingId.hashCode());
    }

    /**
     * 展示进度提示框
     */
    private void showLoading(String msg) {
        // The dialog is created once and reused; only the message changes between calls.
        if (loadingView == null) {
            loadingView = new CenterLoadingDialog(this, null, null);
        }
        loadingView.setMessage(msg);
        loadingView.show();
    }

    /**
     * 展示会议邀请提示窗
     */
    private void showDialingView() {
        // Built once. Its join button reads the meetingId field at click time, and cancel closes
        // the screen without joining.
        if (dialingView == null) {
            dialingView = new MeetingDialingView(this);
            dialingView.setListener(new MeetingDialingView.DialingListener() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onJoin() {
                    showLoading("正在加入会议...");
                    meetingJoiner.loadAttendance(meetingId, 1);
                    dialingView.dismiss();
                }
            });
        }
        // The inviter is set on every show, so an invite that arrives through onNewIntent shows
        // the new inviter.
        dialingView.setInviter(inviterName, inviterPhoto);
        dialingView.show();
    }

    /**
     * Built once, so the organisation item appears only if organisation invites were enabled when
     * the sheet was first made. Copying the link (id 2) is always offered, and the sheet closes
     * after either choice.
     */
    private void showInviteMenu() {
        if (inviteSheet == null) {
            inviteSheet = new MeetingBottomSheet(this);
            List<MeetingBottomSheet.SheetItem> items = new ArrayList<>();
            if (OrgManager.getInstance().isOrgInviteEnabled()) {
                items.add(new MeetingBottomSheet.SheetItem(1, "组织内邀请"));
            }
            items.add(new MeetingBottomSheet.SheetItem(2, "复制会议链接"));
            inviteSheet.setContent("邀请新成员", items);
            inviteSheet.setListener(new MeetingBottomSheet.ItemListener() {

                @Override
                public void onItemSelected(int itemId) {
                    switch (itemId) {
                        case 1:
                            inviteMembers();
                            break;
                        case 2:
                            copyMeetingLink();
                            break;
                    }
                    inviteSheet.dismiss();
                }
            });
        }
        inviteSheet.show();
    }

    @Override
    public void onLoginChecked() {
        checkPermissionsThenStart();
    }

    private void setupListeners() {
        //会议设置界面操作
        prepareView.setListener(new MeetingPrepareView.PrepareListener() {

            @Override
            public void close() {
                finish();
            }

            @Override
            public void onCameraReverse() {
                meetingManager.switchCamera();
            }

            @Override
            public void onVideoToggle(boolean isVideo) {
                meetingManager.setLocalVideo(isVideo);
            }

            @Override
            public void onMicToggle(boolean isMic) {
                meetingManager.setMicOverride(isMic);
            }

            // Stores the title and code choice for the later create call. The meeting itself is
            // created in the non-type-1 branch of onActivityResult once users are picked, and
            // inviteInProgress keeps publishing alive while the picker is open.
            @Override
            public void onSubmit(String title, final boolean code) {
                MeetingCreateActivity.this.meetingTitle = title;
                inviteInProgress = true;
                codeInvite = code;
                MeetingInviteActivity.launchForUsers(MeetingCreateActivity.this, meetingManager.getMemberUserIds());
            }
        });

        //会议开始界面事件
        startView.setListener(new MeetingStartView.StartListener() {
            @Override
            public void onInviteClick() {
                // With exactly one person joined, the sheet with the organisation invite and the
                // link copy opens; otherwise the organisation picker opens directly.
                if (meetingItem.getNumJoin() == 1) {
                    showInviteMenu();
                } else {
                    inviteMembers();
                }
            }

            @Override
            public void onExitClick() {
                showExitMenu();
            }
        });
    }

    /**
     * 初始化Meeting回调
     */
    private void initMeetingCallbacks() {
        // One callback serves both creating and adding people. While the meeting is active, a
        // success only refreshes members; before that, the returned item starts the join flow.
        meetingCreator = new MeetingInvitePresenter(this, new MeetingInvitePresenter.MeetingInviteView() {
            @Override
            public void onInviteSucceeded(MeetingItem result) {
                if (meetingActive) {
                    ToastUtil.showToast("邀请已发出");
                    memberLoader.loadMembers(meetingId);//更新成员列表
                } else {
                    if (loadingView != null) {
                        loadingView.setMessage("正在启动会议...");
                    }
                    applyMeetingItem(result);
                }
            }

            @Override
            public void onInviteFailed(int code, String error) {
                ToastUtil.showToast(error);
            }
        });
        meetingJoiner = new MeetingAttendPresenter(this, new MeetingAttendPresenter.AttendanceView() {
            @Override
            public void onAttendanceLoaded(MeetingAttendItem attendItem, int type) {
                // Only type 1, the join reply, is handled; other attendance types are ignored
                // here.
                if (type == 1) {
                    MeetingItem meetingItem = new MeetingItem(attendItem);
                    // meetingTitle is set only by types 0 and 3 and is never cleared, so a title
                    // from an earlier flow in this activity also overrides the server's title.
                    if (!TextUtils.isEmpty(meetingTitle)) {//若存在则使用传入的会议名称
                        meetingItem.setTitle(meetingTitle);
                    }
                    applyMeetingItem(meetingItem);

                    // Runs after applyMeetingItem has set meetingId from the item.
                    meetingJoiner.recordAttendance(meetingId, selfUserId);//出勤状态记录
                }
            }

            @Override
            public void onAttendanceFailed(int code, String error) {
                // Code 500 goes to showErrorAndExit, which leaves without reporting and waits for
                // the dialog button. Any other code shows a toast and finishes at once.
                if (code == 500) {
                    showErrorAndExit(error);
                } else {
                    ToastUtil.showToast(error);
                    finish();
                }
            }

            @Override
            public void onAttendanceClosed() {
            }
        });
        memberLoader = new MeetingMemberPresenter(this, new MeetingMemberPresenter.MemberView() {
            @Override
            public void onMembersLoaded(List<MeetingMember> list) {
                if (meetingActive) {//只加载成员信息
                    meetingManager.addMembers(list);
                    startView.startTimer();
                } else {
                    // For start types other than 0, the mic follows the item: a null or 0 mute
                    // type means on. Example: a join by id with muteType 1 starts muted, while a
                    // meeting set up from the prepare screen keeps the toggle chosen there.
                    if (startType != 0) {//0正常开启的情况默认有麦，本地设置信息；其他入会则更新麦克风状态
                        boolean initMic = meetingItem.getMuteType() == null || meetingItem.getMuteType() == 0;
                        meetingManager.setMicOverride(initMic);
                    }
                    // A null all-mute value counts as not muted, and so does any value other than
                    // 1.
                    boolean adminMuted = meetingItem.getAllMuteType() != null && meetingItem.getAllMuteType() == 1;
                    meetingManager.setAdminMuted(adminMuted);//设置全员静音状态

                    boolean canSpeak = meetingItem.getAdminMuteType() == null || meetingItem.getAdminMuteType() == 0;
                    meetingManager.setSpeakAllowed(canSpeak);//设置当前个人是否被管理员静音

                    meetingManager.setMembers(list);//确保进入频道前已有成员列表信息
                    // enterMeetingView sets meetingActive to true, so later member replies take
                    // the refresh branch instead of joining again.
                    enterMeetingView();//进入会议展示的界面
                    meetingManager.joinChannel(meetingItem.getMsg(), selfUserId, meetingId);//加入频道，初始化成员列表

                    if (loadingView != null) {
                        loadingView.dismiss();
                    }
                }
            }

            @Override
            public void onMembersLoadFailed(int code, String error) {
                ToastUtil.showToast(error);
            }
        });

    }

    /**
     * removeAllViews detaches the local camera view that attachPreviewView added. The timer
     * started here is started again on each member refresh in an active meeting.
     */
    private void enterMeetingView() {
        meetingActive = true;
        prepareView.setVisibility(View.GONE);
        previewContainer.setVisibility(View.GONE);//移除预览位置的摄像头预览显示
        previewContainer.removeAllViews();

        startView.setVisibility(View.VISIBLE);
        startView.setMeetingId(meetingId);
        startView.startTimer();
        startView.setTitle(meetingItem.getTitle());
        startView.setStartTime(meetingItem.getStartTime());
    }

    /**
     * Registers the RtcManager callbacks; most of them forward user ids to startView so that its
     * member views follow RTC events.
     */
    private void initMeetingManager() {
        meetingManager = RtcManager.getInstance(this);
        meetingManager.setCallback(new RtcManager.MeetingListener() {
            @Override
            public void onStateChanged(String userId) {
                startView.setUserInfo(userId);
            }

            @Override
            public void onLookChanged(String userId) {
                startView.setLookTarget(userId);
            }

            @Override
            public void onActiveSpeaker(String userId) {
                startView.setSpeaker(userId);
            }

            @Override
            public void showToast(String content) {
                ToastUtil.showToast(content);
            }

            @Override
            public void onMemberStatus(String userId, String userName, boolean online) {
                // An online user only gets a status update. An offline one has its view rebuilt
                // and all views refreshed, and both cases relayout afterwards.
                if (online) {//处理人员在线状态变化情况
                    startView.setUserStatus(userId);
                } else {
                    startView.setUserView(userId);
                    startView.refreshViews();
                }
                startView.refreshLayout();
            }

            @Override
            public void onStreamUpdated(String rtcId) {
                startView.setUserView(rtcId);
            }

            @Override
            public void onMemberNotFound() {
                // Triggered when RtcManager lacks a member, so the full list is fetched again.
                memberLoader.loadMembers(meetingId);//重新进行一次会议成员信息的拉取
            }

            @Override
            public void onWaitListChanged() {
                startView.refreshViews();
            }

            @Override
            public void onMembersSorted() {
                startView.sortMembers();
            }

            @Override
            public void remove(String userId) {
                // A null id is ignored. The user's own id shows a blocking dialog and leaves; any
                // other id only refreshes the layout.
                if (userId == null) {
                    return;
                }
                if (userId.equals(selfUserId)) {
                    showErrorAndExit("您已被移出会议");
                } else {
                    startView.refreshAfterRemove();
                }
            }
        });
    }

    /**
     * 复制会议链接
     */
    private void copyMeetingLink() {
        // Builds the clipboard text from the meeting title, the meeting number and the host taken
        // from CloudConfig; meetingItem must already be set.
        String info = "会议名称：" + meetingItem.getTitle() + "\n会议号：" + meetingItem.getNum() + "\n会议地址：" + "https://" + CloudConfig.getInstance().getHost() + "/console/rtcweb/#/dashboard?join=1" +
                "\n（复制该地址，打开PC端浏览器即可参与会议，推荐使用谷歌浏览器、360浏览器极速模式）";

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The label is only a description for the clip; the text is what gets pasted.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("simple text", info));
        ToastUtil.showToast("会议链接已复制到剪贴板");
    }

    private void showErrorAndExit(String msg) {
        // error true skips the leave report to the server, and closed false skips the summary.
        // finish waits for the dialog's button.
        leaveMeeting(false, true);
        new MyAlertDialog.Builder(this).setTitle("提示").setMessage(msg)
                .setConfirmButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create().show();
    }


    /**
     * 邀请成员
     */
    private void inviteMembers() {
        // Marks the picker as open so onStop keeps publishing, and passes the current member ids
        // to it.
        inviteInProgress = true;
        MeetingInviteActivity.launchForOrgs(this, meetingManager.getMemberUserIds());
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        handleStartIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //处理邀请结果，准备开始会议
        if (requestCode == MeetingInviteActivity.REQUEST_CODE_SELECT) {
            // Handles only the picker's request code. Example: choosing self, A and B creates a
            // meeting with A and B. In an active meeting (type 1), ids that are the user's own or
            // already members are removed, and nothing is sent if none remain.
            inviteInProgress = false;
            if (resultCode != RESULT_OK || data == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            int type = data.getIntExtra("type", 0);
            invitedUserIds = data.getStringArrayListExtra("users");
            if (type == 1 && invitedUserIds != null) {
                List<String> ids = new ArrayList<>();
                ArrayList<String> userIds = meetingManager.getMemberUserIds();
                for (String userId : invitedUserIds) {
                    if (userId.equals(selfUserId) || userIds.contains(userId)) {
                        continue;
                    }
                    ids.add(userId);
                }
                if (ids.size() > 0) {
                    meetingCreator.inviteUsers(meetingId, null, ids, codeInvite);
                }
            } else {
                // Only the count is checked, so a single choice is rejected even when it is not
                // the user's own id.
                if (invitedUserIds == null || invitedUserIds.size() <= 1) {
                    ToastUtil.showToast("请至少邀请自己以外的一名人员参会");
                    return;
                }
                List<String> ids = new ArrayList<>();
                for (String userId : invitedUserIds) {
                    if (userId.equals(selfUserId)) {
                        continue;
                    }
                    ids.add(userId);
                }
                showLoading("正在创建会议...");
                meetingCreator.inviteUsers(null, meetingTitle, ids, codeInvite);//开始新会议
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // In a meeting, startView may take the back press first; otherwise the exit menu replaces
        // the default close.
        if (meetingActive) {
            if (startView.handleBack()) {
                return;
            }
            showExitMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // release drops the RtcManager singleton, so the next getInstance builds a new one.
        // stopSignaling ends both reconnection and the heartbeat.
        startView.release();
        RtcManager.release();
        if (loadingView != null) {
            loadingView.dismiss();
            loadingView = null;
        }
        stopSignaling();
        // Stops a member load that applyMeetingItem scheduled from running after destroy.
        mainHandler.removeCallbacks(loadMembersTask);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //处理通知栏进入的会议邀请跳转
        setIntent(intent);
        if (meetingActive) {
            new MyAlertDialog.Builder(this).setTitle("提示").setMessage("是否离开当前会议，进入新的会议？")
                    .setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveMeeting(false, false);
                    checkPermissionsThenStart();
                }
            }).create().show();
        } else {
            checkPermissionsThenStart();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtil.showToast("请同意相关权限，否则功能无法使用");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (meetingManager != null) {
            // Resumes publishing when the screen comes back; onStop pauses it unless the invite
            // picker was open.
            meetingManager.startPublishing();
        }
    }

    @Override
    public void onStop() {
        if (meetingManager != null && !inviteInProgress) {
            meetingManager.stopPublishing();
        }
        super.onStop();
    }

    private void leaveMeeting(boolean closed, boolean error) {
        // Does nothing unless the meeting is active. The closing path reads the host role before
        // leaving the channel, closes the meeting for a host and counts members for the summary:
        // status 0 is absent and anything else is joined, so statuses 1, 1, 0 give 2 joined and 1
        // absent. The last homeowner found becomes the host name.
        if (!meetingActive) {
            return;
        }
        if (closed) {
            boolean isHomeowner = meetingManager.isSelfHomeowner();
            meetingManager.leaveChannel();
            meetingJoiner.loadAttendance(meetingId, 2);//离开会议
            if (isHomeowner) {
                meetingJoiner.closeAttendance(meetingId);//结束会议
            }
            meetingActive = false;
            String host = "";
            int joins = 0;
            int absent = 0;
            List<MeetingMember> members = meetingManager.getMembers();
            if (members != null) {
                for (MeetingMember member : members) {//获取会议主持人人员名称
                    if (member.getHomeowner() == 1) {
                        host = member.getShowName();
                    }
                    if (member.getStatus() == 0) {
                        absent++;
                    } else {
                        joins++;
                    }
                }
            }
            // The duration comes from startView's timer, which enterMeetingView started.
            MeetingFinishActivity.start(this, meetingItem.getTitle(), host, startView.getTimeLong(), joins, absent);
            finish();
        } else {
            if (!error) {
                meetingJoiner.loadAttendance(meetingId, 2);//离开会议
            }
            meetingManager.leaveChannel();
            meetingActive = false;
        }
    }

    private void checkPermissionsThenStart() {
        // Request code 1. A grant leads through onPermissionsGranted to handleStartIntent; if
        // everything is already held, the start runs at once.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, perms);
        } else {
            handleStartIntent();
        }
    }

    /**
     * Shared end of the join and create paths. meetingId is replaced by the item's id, which for a
     * create was null until now. After 3 seconds loadMembersTask fetches the members, and that
     * reply enters the meeting. Two calls within 3 seconds post two loads.
     */
    private void applyMeetingItem(MeetingItem meetingItem) {
        this.meetingItem = meetingItem;
        meetingId = meetingItem.getId();
        cancelNotification();
        //启动会议进入流程
        mainHandler.postDelayed(loadMembersTask, 3000);//进入延迟
    }

    private final Handler mainHandler = new Handler();

    /**
     * Reads meetingId when it runs, not when it was posted.
     */
    private final Runnable loadMembersTask = new Runnable() {
        @Override
        public void run() {
            memberLoader.loadMembers(meetingId);
        }
    };

    private void attachPreviewView() {
        // The local view is taken from its earlier parent first, because a View can have only one
        // parent and addView throws otherwise.
        View previewView = meetingManager.getLocalView();
        ViewParent parent = previewView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(previewView);
        }
        previewContainer.addView(previewView);
    }
}
