/*
 * A bottom dialog that lists members straight from RtcManager's member list. The adapter reads
 * that list on every count and bind, so refresh() must run after the list changes to redraw the
 * rows and the count in the title. Each row shows the name, marked for the current user, a host
 * tag, a state text and a microphone icon. The invite button dismisses the dialog before it
 * notifies the listener.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.List;

import app.rtc2.RtcManager;

/**
 * The meeting's members with their state and microphone, and a button to invite more. The
 * microphone of the current user can be switched here; it is shown selected while off.
 */
public class MeetingMemberView extends BaseDialog {
    public Context context;
    public TextView titleView;
    public RecyclerView memberList;
    public TextView inviteButton;
    public MemberAdapter adapter;
    public RtcManager meetingManager;
    public MemberListener listener;

    public MeetingMemberView(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.view_meeting_member);
        applyDefaultLayout(true, Gravity.BOTTOM);
        // The shared RtcManager instance is the only data source, and the adapter keeps no copy of
        // the members.
        meetingManager = RtcManager.getInstance(context);
        titleView = findViewById(R.id.meeting_member_title);
        memberList = findViewById(R.id.meeting_member_list);
        inviteButton = findViewById(R.id.meeting_member_invite);
        adapter = new MemberAdapter();
        memberList.setLayoutManager(new LinearLayoutManager(context));
        memberList.setAdapter(adapter);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onInviteClick runs, so it is already closed when
                // the listener acts.
                dismiss();
                if (listener != null) {
                    listener.onInviteClick();
                }
            }
        });
    }

    public void setListener(MemberListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        // The title counts every member in the list, whatever their state.
        titleView.setText("参会人员(" + meetingManager.getMembers().size() + ")");
        // A full rebind re-reads every row's name, state and microphone from RtcManager.
        adapter.notifyDataSetChanged();
    }

    /**
     * Closes the list when the meeting view goes away.
     */
    public void stop() {
        // The isShowing check avoids dismissing a dialog that is not on screen, such as one never
        // shown or already closed.
        if (isShowing()) {
            dismiss();
        }
    }

    public class MemberAdapter extends RecyclerView.Adapter<MemberHolder> {

        @NonNull
        @Override
        public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_member, parent, false);
            return new MemberHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
            // The position indexes RtcManager's list directly, so that list must not change size
            // between a notify and the binds that follow it.
            final MeetingMember member = meetingManager.getMembers().get(position);
            holder.nameView.setText(member.isSelf() ? member.getShowName() + "(我)" : member.getShowName());
            // A homeowner value of 1 shows the tag, and any other value hides it.
            holder.tagView.setVisibility(member.getHomeowner() == 1 ? View.VISIBLE : View.GONE);
            // Order matters here. Status 1 shows no text even if waitAnswer is 1. waitAnswer 1
            // takes priority over status 2, so status 2 with waitAnswer 1 shows the waiting text.
            // Any other combination shows the not-answered text.
            if (member.getStatus() == 1) {
                holder.statusView.setText("");
            } else if (member.getWaitAnswer() == 1) {
                holder.statusView.setText("等待接听");
            } else if (member.getStatus() == 2) {
                holder.statusView.setText("已离开");
            } else {
                holder.statusView.setText("未接听");
            }
            // For the current user the icon follows canSpeak; for other members it follows whether
            // audio is on for their rtcId.
            final boolean micOff = member.isSelf() ? !meetingManager.canSpeak() : !meetingManager.isAudioOn(member.getRtcId());
            holder.micView.setSelected(micOff);
            // INVISIBLE hides the icon of a member whose status is not 1 but keeps the icon's
            // space in the row.
            holder.micView.setVisibility(member.isSelf() || member.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
            if (member.isSelf()) {
                // The tap passes the icon's selected state at that moment, which is true while the
                // microphone shows as off.
                holder.micView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMicClick(member.getUserId(), v.isSelected());
                        }
                    }
                });
            } else {
                // Holders are recycled, so the listener is cleared here. Otherwise a row once
                // bound to the current user would keep its click handler.
                holder.micView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return meetingManager.getMembers().size();
        }
    }

    public static class MemberHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView tagView;
        public TextView statusView;
        public ImageView micView;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.meeting_member_name);
            tagView = itemView.findViewById(R.id.meeting_member_tag);
            statusView = itemView.findViewById(R.id.meeting_member_status);
            micView = itemView.findViewById(R.id.meeting_member_mic);
        }
    }

    public interface MemberListener {
        /**
         * @param userId   the member whose microphone was tapped; null for the current user
         * @param selected whether the microphone was shown off when tapped
         */
        void onMicClick(String userId, boolean selected);

        /**
         * @param selected whether the camera was shown off when tapped
         */
        void onCameraClick(boolean selected);

        void onInviteClick();
    }
}
