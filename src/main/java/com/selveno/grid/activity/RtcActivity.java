/*
 * Runs a call screen for one room and enters it in two ways: from a push message, which shows a
 * dialing view first, or from startRtc, which joins directly. initData finds the views, and
 * initViews registers the RtcRoomManager callback, the end-of-call receiver, the RoomLookup
 * callback and the member strip. onLoginChecked loads the user and checks permissions.
 * handleIntent then resolves roomId and divCol, and joinRoom fetches the room. An accepted room
 * triggers joinChannel and the elapsed-time timer. The big container shows one member, whose id is
 * kept in rtcManager as the big view member id.
 */
package com.selveno.grid.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.grid.R;
import com.selveno.grid.adapter.RtcMemberAdapter;
import com.selveno.grid.entity.Room;
import com.selveno.grid.entity.RoomMember;
import com.selveno.grid.entity.RtcPushMessageEnd;
import com.selveno.grid.entity.RtcPushMessageStart;
import com.selveno.grid.views.DiaToolView;
import com.selveno.grid.views.DialingView;
import com.selveno.grid.views.NoCameraBigView;
import com.selveno.grid.views.NoCameraView;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import callback.RequestCallback;
import app.grid.GridLocationManager;
import roomlocation.RoomLookup;
import app.rtc.RtcRoomManager;
import session.UserSession;
import app.theme3.StatusBarUtil;
import time.TimeFormatter;
import app.toast.ToastUtil;

import pub.devrel.easypermissions.EasyPermissions;

public class RtcActivity extends NeedLoginActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public FrameLayout bigViewContainer;
    public RecyclerView memberList;
    public DialingView dialingView;
    public RtcRoomManager rtcManager;
    public ScheduledExecutorService timer; //启动定时任务
    public TextView timeView;
    public RtcMemberAdapter memberAdapter;
    /**
     * The callback of this RoomLookup decides whether the fetched room is entered or the screen
     * closes.
     */
    public RoomLookup presenter;
    /**
     * Set only when the fetched room passes the status checks; until then onRoomClosed ignores
     * close events.
     */
    public Room room;
    public ImageView cameraReverseBtn;
    public String roomId;
    public String divCol;
    /**
     * Seeded from the room's create time, incremented on the timer thread and read on the main
     * thread for display.
     */
    public int elapsedSeconds = 0;
    public DiaToolView diaToolView;
    /**
     * Set in onLoginChecked, which is the only path to handleIntent, so it is filled before
     * notifyRoomEntered reads its id and name.
     */
    public User currentUser;

    /**
     * Type 1 selects the direct-join branch of handleIntent. FLAG_ACTIVITY_NEW_TASK is needed
     * because the context may not be an Activity.
     */
    public static void startRtc(Context context, String roomId, String divCol) {
        Intent intent = new Intent(context, RtcActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("id", roomId);
        intent.putExtra("divcol", divCol);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_rtc);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(RtcActivity.this, R.color.white);
        StatusBarUtil.enterFullScreen(getWindow());
        bigViewContainer = findViewById(R.id.big_view_container);
        memberList = findViewById(R.id.multi_user_list);
        diaToolView = findViewById(R.id.dia_tool_view);
        TextView titleView = findViewById(R.id.rtc_title);
        timeView = findViewById(R.id.rtc_time);
        cameraReverseBtn = findViewById(R.id.camera_reverse_btn);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void initViews() {
        // setRtcListener must run before initMemberList, because it assigns rtcManager, which
        // initMemberList uses for the self view.
        setRtcListener();
        registerEndReceiver();
        presenter = new RoomLookup(this, new RequestCallback<Room>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onComplete() {}

            @Override
            public void success(Room room) {
                // A room is accepted only with a live room, live status other than 2, and msgType
                // 1. Status 1 then shows a toast and closes the screen, while any other status
                // enters. For example, status 0 with msgType 1 enters; status 2 or a missing live
                // room shows the other toast.
                if (room.getLiveRoom() != null && room.getLiveRoom().getStatus() != 2 && room.getMsgType() == 1) {
                    if (room.getLiveRoom().getStatus() == 1) {
                        ToastUtil.showToast("会议已锁定");
                        finish();
                    } else {
                        // The room is stored before notifyRoomEntered, which reads its id, message
                        // and create time.
                        RtcActivity.this.room = room;
                        notifyRoomEntered();
                    }
                } else {
                    ToastUtil.showToast("连线已结束");
                    finish();
                }
            }
        });
        cameraReverseBtn.setOnClickListener(this);
        bigViewContainer.setOnClickListener(this);
        initMemberList();
    }

    @Override
    public void onLoginChecked() {
        currentUser = UserSession.getUser(this);
        requestPermissions();
    }

    public final void requestPermissions() {
        // All four permissions must be held. Otherwise they are requested with request code 1, and
        // the grant comes back through onRequestPermissionsResult to onPermissionsGranted, which
        // calls handleIntent.
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            handleIntent();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限", 1, perms);
        }
    }

    public final void registerEndReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RTC_END_BROADCAST");
        // The third argument is the broadcast permission, so only senders holding the permission
        // named by getSubtitle() reach RtcEndReceiver. The null scheduler delivers on the main
        // thread.
        registerReceiver(new RtcEndReceiver(), intentFilter, GridLocationManager.getInstance().getSubtitle(), null);
    }

    public final void notifyRoomEntered() {
        // If no manager exists, the channel join is skipped but the timer still starts.
        if (rtcManager != null) {
            rtcManager.joinChannel(room.getMyMsg(), currentUser.getId(), currentUser.getName(), room.getRoomId());
        }
        // 启动定时器
        startTimer(room.getCreatetime());
    }

    public final void setRtcListener() {
        // A shared instance; onDestroy tears it down with destroyInstance.
        rtcManager = RtcRoomManager.getInstance(this);
        rtcManager.setCallback(new RtcRoomManager.RoomCallback() {
            @Override
            public void onMemberOnlineChanged(String memberId, String userName, boolean isJoined) {
                ToastUtil.showToast(userName + (isJoined ? "加入连线" : "已离开"));
                memberAdapter.notifyDataSetChanged();
                // getBigViewMemberId() holds the id of the member shown in the big container. When
                // that member leaves, the big view falls back to the local self view.
                if (!isJoined && memberId.equals(rtcManager.getBigViewMemberId())) {
                    bigViewContainer.removeAllViews();
                    bigViewContainer.addView(rtcManager.getSelfView());
                }
            }

            @Override
            public void onActiveSpeakerChanged(String speakerName) {}

            @Override
            public void onMemberMuteChanged(String userId) {}

            @Override
            public void onConnectionMessage(String error) {
                ToastUtil.showToast(error);
            }

            @Override
            public void onRoomClosed(String roomId, String message) {
                // A close that arrives before a room is accepted is ignored.
                if (room == null) {
                    return;
                }
                // A null roomId is treated as closing whichever room this screen is in.
                if (roomId == null || roomId.equals(room.getRoomId())) {
                    rtcManager.leaveChannel();
                    ToastUtil.showToast(message);
                    finish();
                }
            }

            @Override
            public void onMemberUpdated(RoomMember member) {
                // The strip is refreshed for every updated member, and the big view is rebuilt
                // only when the update is for the member shown there.
                memberAdapter.updateMember(member.getId());
                if (member.getId().equals(rtcManager.getBigViewMemberId())) { // 更新大图
                    View view = rtcManager.getViewById(member.getId());
                    bigViewContainer.removeAllViews();
                    // Without a view, or with video off, the big view shows a placeholder with the
                    // member's name.
                    if (view == null || !member.isVideoEnable()){
                        NoCameraBigView noCameraView = new NoCameraBigView(RtcActivity.this);
                        noCameraView.setData(member.getName());
                        bigViewContainer.addView(noCameraView);
                    } else {
                        // A View can have only one parent, and adding one that is still attached
                        // throws IllegalStateException, so it is detached first.
                        ViewParent parent = view.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(view);
                        }
                        bigViewContainer.addView(view);
                    }
                }
            }
        });
    }

    public final void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing type reads as 0, the push-message branch.
            int type = intent.getIntExtra("type", 0);
            if (type == 0) {
                // The push message under "userphoto" supplies roomId and divCol and fills the
                // dialing view.
                RtcPushMessageStart message = intent.getParcelableExtra("userphoto");
                roomId = message.getOtherMsgId();
                divCol = message.getOtherMsgDivcol();
                showDialing(message);
            } else {
                roomId = intent.getStringExtra("id");
                divCol = intent.getStringExtra("divcol");
                joinRoom();
            }
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Both branches dismiss the notification posted with roomId.hashCode() as its id.
            manager.cancel(roomId.hashCode());
        }
    }

    public final void joinRoom() {
        // The result arrives in the RequestCallback built in initViews.
        presenter.fetchMessage(roomId, divCol);
    }

    public final void showDialing(RtcPushMessageStart message) {
        // The dialing view is built once and reused. Hang-up closes the screen, and pick-up starts
        // the same room fetch as a direct join.
        if (dialingView == null) {
            dialingView = new DialingView(this);
            dialingView.bindMessage(message);
            dialingView.setListener(new DialingView.DialingListener() {
                @Override
                public void onHangUp() {
                    RtcActivity.this.finish();
                }

                @Override
                public void onPickUp() {
                    joinRoom();
                }
            });
        }
        dialingView.show();
    }

    public final void initMemberList() {
        memberAdapter = new RtcMemberAdapter(this);
        memberList.setAdapter(memberAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        memberList.setLayoutManager(layoutManager);
        // The strip scrolls horizontally with spacing 5 between items.
        memberList.addItemDecoration(new SpaceItemDecoration(5));

        //添加主屏幕
        View selfView = rtcManager.getSelfView();
        // The self view may still be attached elsewhere, so it is detached before being added to
        // the big container.
        ViewParent parent = selfView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(selfView);
        }
        bigViewContainer.addView(selfView);
        memberAdapter.setListener(new RtcMemberAdapter.MemberClickListener() {
            @Override
            public void onMemberClick(RoomMember member) {
                // Tapping the member already in the big view does nothing.
                if (member.getId().equals(rtcManager.getBigViewMemberId())){
                    return;
                }
                View memberView = rtcManager.getViewById(member.getId());
                // && binds tighter than ||, so this reads (self with local video off) or (member
                // video off). A self tile with local video disabled gets a placeholder even when
                // isVideoEnable is true.
                if (member.isSelf() && !rtcManager.isLocalVideoEnabled() || !member.isVideoEnable()){
                    NoCameraView noCameraView = new NoCameraView(RtcActivity.this);
                    noCameraView.setData(member.getName());
                    // Without video, the name placeholder is what the big view shows.
                    memberView = noCameraView;
                }
                // With no view and video on, the container is left as is, but the big view member
                // id below is still set.
                if (memberView != null) {
                    ViewParent viewParent = memberView.getParent();
                    if (viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(memberView);
                    }
                    bigViewContainer.removeAllViews();
                    bigViewContainer.addView(memberView);
                }
                rtcManager.setBigViewMemberId(member.getId());
            }
        });
    }

    public void startTimer(Long createTime) {
        if (createTime != null) {
            // Integer division truncates. A room created 90 500 ms ago starts the counter at 90
            // seconds.
            elapsedSeconds = (int) ((System.currentTimeMillis() - createTime) / 1000);
        }
        // Only one executor is created; later calls only reseed the counter.
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor();
            // The first tick comes after 1 second and then every second. It runs off the main
            // thread, so the text update is posted to the main looper.
            timer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            timeView.setText(TimeFormatter.formatSeconds(elapsedSeconds));
                        }
                    });
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            // shutdown stops further ticks, but the field is left non-null.
            timer.shutdown();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        handleIntent();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // On denial only a toast appears; the screen stays open without joining.
        ToastUtil.showToast("请同意相关权限，否则功能无法使用");
    }

    @Override
    public void onClick(View view) {
        if (view == cameraReverseBtn) {
           if (rtcManager != null) {
               rtcManager.switchCamera();
           }
        } else if (view == bigViewContainer) {
            // Tapping the big view toggles the tool bar.
            if (diaToolView.isToolVisible()){
                diaToolView.hide();
            } else {
                diaToolView.show();
            }
        }
    }


    @Override
    public void onDestroy() {
        // The timer stops and the manager is destroyed before the keep-screen-on flag is cleared
        // and super runs.
        stopTimer();
        RtcRoomManager.destroyInstance();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * An inner class, so it can reach the activity's rtcManager.
     */
    public class RtcEndReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The end message under "rtcEnd" is handed to the manager's notifyRoomExit.
            RtcPushMessageEnd message = intent.getParcelableExtra("rtcEnd");
            rtcManager.notifyRoomExit(message);
        }
    }
}
