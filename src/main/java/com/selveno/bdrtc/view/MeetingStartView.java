package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;

import java.util.ArrayList;
import java.util.List;

import app.rtc2.RtcManager;
import app.toast.ToastUtil;
import meeting.client.MeetingMutePresenter;

/**
 * The meeting in progress: the top bar (title, duration, people in the meeting), the paged video
 * grid with its full-screen view, and the bottom bar (microphone, camera, members, layout). It
 * reads the members and their streams from RtcManager and redraws what a change touches.
 */
public class MeetingStartView extends RelativeLayout {
    public Context context;
    public MeetingStartTopView topView;
    public MeetingPagerView pagerView;
    public MeetingStartBottomView bottomView;
    public RtcManager meetingManager;
    public MeetingMutePresenter mutePresenter;
    public MeetingBottomSheet manageSheet;
    public StartListener listener;
    public String meetingId;
    public Long startTime;

    public MeetingStartView(Context context) {
        super(context);
        init(context);
    }

    public MeetingStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_meeting_start, this);
        topView = findViewById(R.id.meeting_start_top);
        pagerView = findViewById(R.id.meeting_start_pager);
        bottomView = findViewById(R.id.meeting_start_bottom);
        meetingManager = RtcManager.getInstance(context);

        topView.setLeaveListener(new MeetingStartTopView.LeaveListener() {
            @Override
            public void onBackClick() {
                if (listener != null) {
                    listener.onExitClick();
                }
            }

            @Override
            public void onOverClick() {
                if (listener != null) {
                    listener.onExitClick();
                }
            }
        });

        pagerView.setListener(new MeetingPagerView.MeetingPagerListener() {
            @Override
            public void onModeChanged(int mode) {
                // 0: the full-screen view was tapped and goes back to the grid; 1: the grid shows.
                if (mode == 0) {
                    pagerView.exitFullScreen();
                } else {
                    pagerView.setSpeakingVisible(false);
                }
            }

            @Override
            public void onReverseCamera() {
                meetingManager.switchCamera();
            }

            @Override
            public void onMemberClick(MeetingMember member) {
                showManageSheet(member);
            }
        });

        bottomView.setMemberListener(new MeetingMemberView.MemberListener() {
            @Override
            public void onMicClick(String userId, boolean selected) {
                // selected: the microphone is off now and is to be switched on.
                if (selected && !meetingManager.isSelfHomeowner() && !meetingManager.isSpeakAllowed()) {
                    ToastUtil.showToast("您已被管理员静音");
                    return;
                }
                meetingManager.setMicState(selected);
                bottomView.updateMicState();
            }

            @Override
            public void onCameraClick(boolean selected) {
                meetingManager.setLocalVideo(selected);
                bottomView.updateCameraState();
            }

            @Override
            public void onInviteClick() {
                if (listener != null) {
                    listener.onInviteClick();
                }
            }
        });
        bottomView.setLayoutType(pagerView.getLayoutType());
        bottomView.setLayoutChangeListener(new MeetingLayoutView.LayoutChangeListener() {
            @Override
            public void onLayoutChanged(int layoutType) {
                bottomView.setLayoutType(layoutType);
                pagerView.setLayoutType(layoutType);
            }
        });

        mutePresenter = new MeetingMutePresenter(context, new MeetingMutePresenter.MuteView() {
            @Override
            public void onMuteFailed(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onMuteUpdated(String userId, boolean isUnmute) {
                ToastUtil.showToast(isUnmute ? "已解除静音" : "已静音");
            }

            @Override
            public void onUnmuted(String other) {
            }

            @Override
            public void onHandStateUpdated(String userId, boolean handStatus) {
            }

            @Override
            public void remove(String userId) {
                meetingManager.removeMember(userId);
            }

            @Override
            public void onMuted(String userId) {
            }
        });
    }

    /**
     * The host's actions on one member: mute or unmute, and remove from the meeting.
     */
    public final void showManageSheet(final MeetingMember member) {
        if (member == null || member.isSelf()) {
            return;
        }
        if (manageSheet == null) {
            manageSheet = new MeetingBottomSheet(context);
        }
        final boolean audioOn = meetingManager.isAudioOn(member.getRtcId());
        List<MeetingBottomSheet.SheetItem> items = new ArrayList<>();
        items.add(new MeetingBottomSheet.SheetItem(1, audioOn ? "静音" : "解除静音"));
        items.add(new MeetingBottomSheet.SheetItem(2, "移出会议", "#FF6363"));
        manageSheet.setContent(member.getShowName(), items);
        manageSheet.setListener(new MeetingBottomSheet.ItemListener() {
            @Override
            public void onItemSelected(int itemId) {
                if (itemId == 1) {
                    mutePresenter.muteUserInMeeting(meetingId, !audioOn, member.getUserId());
                } else if (itemId == 2) {
                    mutePresenter.removeParticipant(meetingId, member.getUserId());
                }
            }
        });
        manageSheet.show();
    }

    public void setListener(StartListener listener) {
        this.listener = listener;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setTitle(String title) {
        topView.setTitle(title);
    }

    /**
     * The duration counts from the meeting's start (epoch milliseconds).
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
        topView.startTimer(startTime);
    }

    /**
     * Starts (or resets) the duration and lays out the members loaded so far.
     */
    public void startTimer() {
        topView.startTimer(startTime);
        refreshViews();
    }

    public int getCount() {
        return topView.getCount();
    }

    public int getTimeLong() {
        return topView.getTimeLong();
    }

    /**
     * Back first leaves the full-screen view; true when it did.
     */
    public boolean handleBack() {
        if (pagerView.isFullScreenShown()) {
            pagerView.exitFullScreen();
            return true;
        }
        return false;
    }

    /**
     * A member's microphone or camera state changed.
     */
    public void setUserInfo(String userId) {
        pagerView.setUserInfo(userId);
        bottomView.refreshAll();
    }

    /**
     * A member came online.
     */
    public void setUserStatus(String userId) {
        pagerView.setUserStatus(userId);
    }

    /**
     * A member's video view changed.
     */
    public void setUserView(String userId) {
        pagerView.setUserView(userId);
        bottomView.updateCameraState();
    }

    /**
     * The host chose the member everyone looks at; null goes back to the grid.
     */
    public void setLookTarget(String userId) {
        if (userId == null) {
            pagerView.exitFullScreen();
        } else {
            pagerView.showFullScreenUser(userId);
        }
    }

    public void setSpeaker(String userId) {
        pagerView.setSpeaker(userId);
    }

    /**
     * Rebuilds the pages from the member list and updates the bars.
     */
    public void refreshViews() {
        pagerView.refreshPages();
        refreshLayout();
    }

    /**
     * Counts the members in the meeting and updates the bottom bar and member list.
     */
    public void refreshLayout() {
        int count = 0;
        for (MeetingMember member : meetingManager.getMembers()) {
            if (member.isSelf() || member.getStatus() == 1) {
                count++;
            }
        }
        topView.setPersonNum(count);
        bottomView.refreshAll();
        bottomView.updateCameraState();
    }

    public void sortMembers() {
        refreshViews();
    }

    /**
     * A member was removed: the pages start again from the grid.
     */
    public void refreshAfterRemove() {
        pagerView.resetPages();
        refreshLayout();
    }

    public void release() {
        topView.stopTimer();
        bottomView.stopMemberView();
    }

    public interface StartListener {
        void onInviteClick();

        void onExitClick();
    }
}
