/*
 * Lists the members of the RtcRoomManager singleton, which supplies the count, the member at each
 * position and each member's view. One row at a time is marked selected, starting at position 0. A
 * click on another row moves the mark, rebinds the old and new rows and passes the member to the
 * listener. Binding moves a member's video view into the row's container unless the member has no
 * view or is the big-view member, in which case a camera placeholder showing the name appears.
 */
package com.selveno.grid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.grid.R;
import com.selveno.grid.entity.RoomMember;
import com.selveno.grid.views.NoCameraView;

import app.rtc.RtcRoomManager;

/**
 * RTC 列表
 */
public class RtcMemberAdapter extends RecyclerView.Adapter<RtcMemberAdapter.MemberViewHolder> {

    private final RtcRoomManager memberManager;
    private MemberClickListener listener;
    /**
     * Starts at 0, so the first row is shown selected until a click moves it.
     */
    private int selectedPosition = 0;


    public RtcMemberAdapter(Context context) {
        this.memberManager = RtcRoomManager.getInstance(context);
    }

    /**
     * 更新视图
     */
    public void updateMember(String id) {
        // A negative index leaves every row untouched.
        int index = memberManager.indexOfMember(id);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_rtc_member_adapter, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // When the manager returns null for this position, the row keeps whatever it was bound to
        // before.
        RoomMember member = memberManager.getMemberAt(position);
        if (member != null) {
            View view = memberManager.getViewById(member.getId());
            // 设置选中
            holder.itemView.setSelected(position == selectedPosition);
            // 点击效果
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position, not the one at bind time, because rows
                    // can move after binding.
                    int position = holder.getAdapterPosition();
                    // Clicking the row that is already selected does nothing and does not reach
                    // the listener.
                    if (position == selectedPosition) return;

                    int oldPosition = selectedPosition;
                    selectedPosition = position;

                    // Both rows are rebound so the old one loses its selected state and the new
                    // one gains it.
                    notifyItemChanged(oldPosition);
                    notifyItemChanged(selectedPosition);

                    if (listener != null) {
                        // Passes the member captured when this row was bound.
                        listener.onMemberClick(member);
                    }
                }
            });

            // The placeholder gets the member's name on every bind, whether or not it is shown.
            holder.cameraView.setData(member.getName());

            // The container is emptied first so a recycled row holds only this member's view. A
            // member with no view, or the one shown in the big view, shows the camera placeholder
            // instead of a video view.
            holder.container.removeAllViews();
            if (view == null || member.getId().equals(memberManager.getBigViewMemberId())) {
                holder.cameraView.setVisibility(View.VISIBLE);
            } else {
                holder.cameraView.setVisibility(View.GONE);
                // 视图已有父布局时先移除，否则 addView 会抛出异常
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                holder.container.addView(view);
            }
        }
    }

    /**
     * With no listener set, clicks still move the selection.
     */
    public void setListener(MemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count always comes from the manager, so it follows the manager's current member
        // list.
        return memberManager.getMemberCount();
    }

    public interface MemberClickListener {
        void onMemberClick(RoomMember member);
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public NoCameraView cameraView;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rtc_member_container);
            cameraView = itemView.findViewById(R.id.no_camera);
        }
    }
}
