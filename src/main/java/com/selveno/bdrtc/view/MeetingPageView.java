/*
 * Shows one page of meeting participants as a grid of tiles in a RecyclerView: two columns when
 * the page size is 4, three otherwise, with tile height derived from the page height passed in.
 * setMembers fills the page's own member list and sizes the tiles. The inner adapter binds each
 * tile's name, host tag, mic icon and connection status, and attaches the user's video view from
 * RtcManager when a stream is available. setUserInfo, setUserStatus and refreshRange update single
 * tiles in place. Clicks on a tile and on its reverse button go out through ItemListener, and the
 * show flag decides whether binding a video tile also renews that user's subscription.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.DensityUtil;
import app.rtc2.RtcManager;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.grid.views.NoCameraView;

import java.util.ArrayList;
import java.util.List;

public class MeetingPageView extends LinearLayout {
    public Context context;
    public NoScrollListview userList;
    public MeetingItemAdapter adapter;
    /**
     * Tile height in pixels, computed by setMembers and applied to every tile's outer layout on
     * bind; it stays zero until setMembers runs.
     */
    public int itemHeight;
    public int itemSpacing;
    public ItemListener itemListener;
    /**
     * True only for the page the pager currently displays; it gates the subscription update made
     * while binding a video tile.
     */
    public boolean show = false;
    public GridLayoutManager layoutManager;
    /**
     * This page's slice of the meeting members, indexed by adapter position; setMembers and
     * refreshRange clear it and fill it again.
     */
    public List<MeetingMember> members;
    public RtcManager meetingManager;

    public MeetingPageView(Context context) {
        super(context);
        init(context);
    }

    public MeetingPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors run this. It starts with a two-column grid, adds a spacing decoration
     * and attaches the adapter, which reads the initially empty members list.
     */
    public final void init(Context context) {
        this.context = context;
        meetingManager = RtcManager.getInstance(context);
        LayoutInflater.from(context).inflate(R.layout.view_meeting_page, this);
        userList = findViewById(R.id.view_list);
        members = new ArrayList<>();
        adapter = new MeetingItemAdapter();
        layoutManager = new GridLayoutManager(context, 2);
        userList.setLayoutManager(layoutManager);
        userList.addItemDecoration(new SpaceItemDecoration(5));
        userList.setAdapter(adapter);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Rebinds only the connection-status part of one tile. Out-of-range indexes are ignored. A
     * tile with no attached holder is also skipped, because findViewHolderForAdapterPosition
     * returns null for it; such a tile shows the new status when it is next bound.
     */
    public void setUserStatus(int index) {
        if (index < 0 || index >= members.size()) {
            return;
        }
        MeetingItemHolder meetingItemHolder = (MeetingItemHolder) userList.findViewHolderForAdapterPosition(index);
        if (meetingItemHolder == null) {
            return;
        }
        MeetingMember meetingMember = members.get(index);
        bindStatus(meetingItemHolder, meetingMember);
    }

    /**
     * User ids in tile order. The pager hands this list to RtcManager as the set of users
     * currently shown.
     */
    public List<String> getUsers() {
        List<String> list = new ArrayList<>();
        for (MeetingMember member : members) {
            list.add(member.getUserId());
        }
        return list;
    }

    /**
     * Same lookup and skip rules as setUserStatus, but it rebinds the name, tag, reverse button
     * and mic icon instead of the status.
     */
    public void setUserInfo(int index) {
        if (index < 0 || index >= members.size()) {
            return;
        }
        MeetingItemHolder meetingItemHolder = (MeetingItemHolder) userList.findViewHolderForAdapterPosition(index);
        if (meetingItemHolder == null) {
            return;
        }
        MeetingMember meetingMember = members.get(index);
        bindHolder(meetingItemHolder, meetingMember);
    }

    /**
     * Tiles whose holder is not laid out are skipped by setUserInfo and catch up on their next
     * bind.
     */
    public void refreshAllUsers() {
        for (int g = 0; g < members.size(); g++) {
            setUserInfo(g);
        }
    }

    /**
     * Example: size 4 with height 1000 px, where 5 dp converts to 10 px, gives itemSpacing 10 and
     * itemHeight (1000 - 10) / 2 = 495. Any other size uses three columns; if 2.5 dp converts to 5
     * px, the result is (1000 - 10) / 3 = 330. Every tile is rebound afterwards, so each one picks
     * up the new height.
     */
    public void setMembers(List<MeetingMember> members, int size, int height) {
        this.members.clear();
        this.members.addAll(members);
        if (size == 4) {
            layoutManager.setSpanCount(2);
            itemSpacing = DensityUtil.dpToPx(context, 5.0f);
            itemHeight = (height - itemSpacing) / 2;
        } else {
            layoutManager.setSpanCount(3);
            itemSpacing = DensityUtil.dpToPx(context, 2.5f);
            itemHeight = (height - 2 * itemSpacing) / 3;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads this page's slice from RtcManager's full list, from the inclusive start to the
     * exclusive end clamped to the list size, and rebinds only the tile at itemIndex. For example,
     * from 4 and to 8 with 6 members loads members 4 and 5. subList throws if from is past the end
     * of the list.
     */
    public void refreshRange(int from, int to, int itemIndex) {
        members.clear();
        List<MeetingMember> allMembers = meetingManager.getMembers();
        members.addAll(allMembers.subList(from, Math.min(to, allMembers.size())));
        adapter.notifyItemChanged(itemIndex);
    }

    /**
     * The local user's mute icon follows canSpeak. For other users the icon is hidden unless their
     * status is 1; in that case it follows isAudioOn for their rtc id.
     */
    public final void bindHolder(MeetingItemHolder holder, MeetingMember member) {
        //用户显示名称
        holder.usernameView.setText(member.getShowName());
        if (member.isSelf()) {
            holder.reverseButton.setVisibility(VISIBLE);
        } else {
            holder.reverseButton.setVisibility(GONE);
        }
        // The click reads itemListener when it happens, so a listener set after binding still
        // receives it.
        holder.reverseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onReverseCamera();
                }
            }
        });
        //显示该用户主持人标签
        holder.tagView.setVisibility(member.getHomeowner() == 1 ? VISIBLE : GONE);
        if (member.isSelf()) {
            //显示自己的静音状态
            holder.micDisabledIcon.setVisibility(meetingManager.canSpeak() ? View.GONE : View.VISIBLE);
        } else if (member.getStatus() != 1) {
            //未连接会话，麦克风状态图标不显示
            holder.micDisabledIcon.setVisibility(View.GONE);
        } else {
            //显示其他用户的静音状态
            holder.micDisabledIcon.setVisibility(meetingManager.isAudioOn(member.getRtcId()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Status 1 shows the member's name with the view selected. Status 0 shows the text for "not
     * answered" and status 2 the text for "left", both unselected. Any other value leaves the view
     * as it was.
     */
    public final void bindStatus(MeetingItemHolder holder, MeetingMember member) {
        int status = member.getStatus();
        if (status == 1) {
            //已连接
            holder.noCameraView.setData(member.getShowName());
            holder.noCameraView.setSelected(true);
        } else if (status == 0) {
            holder.noCameraView.setData("未接听");
            holder.noCameraView.setSelected(false);
        } else if (status == 2) {
            holder.noCameraView.setData("已离开");
            holder.noCameraView.setSelected(false);
        }
    }

    public class MeetingItemAdapter extends RecyclerView.Adapter<MeetingItemHolder> {

        @NonNull
        @Override
        public MeetingItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_meeting_item, parent, false);
            return new MeetingItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MeetingItemHolder holder, int position) {
            // The height is reset on every bind, so recycled holders follow a changed itemHeight.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            holder.itemOut.setLayoutParams(params);
            MeetingMember member = members.get(position);
            bindHolder(holder, member);
            bindStatus(holder, member);
            View userView = meetingManager.getUserView(member.getUserId());
            // The placeholder shows when the local user has the camera off or when RtcManager
            // reports no stream for this member's rtc id; only otherwise is a video view attached.
            if ((member.isSelf() && !meetingManager.isCameraEnabled()) || !meetingManager.isStreamAvailable(member.getRtcId())) {
                //显示未开启摄像头
                holder.noCameraView.setVisibility(VISIBLE);
            } else {
                //隐藏未开启摄像头
                holder.noCameraView.setVisibility(GONE);
                // Nothing is attached while the view is null or while this user is shown full
                // screen. A view has one parent, so attaching it here would take it away from the
                // full-screen display.
                if (userView == null) {
                    //用户还未拿到视频流
                } else if (member.getUserId().equals(meetingManager.getFullScreenUserId())) {
                    //不显示全屏用户的视频流
                } else {
                    // The shared view is detached from its current parent, such as another tile,
                    // before this tile's container is emptied and given it. Any exception during
                    // the move is swallowed, and the tile is then left without video.
                    try {
                        ViewParent parent = userView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(userView);
                        }
                        holder.surfaceContainer.removeAllViews();
                        holder.surfaceContainer.addView(userView);
                        // Only the visible page renews the subscription, stamped with the current
                        // time.
                        if (show) {
                            //控制订阅逻辑
                            meetingManager.updateSubscribing(member.getUserId(), true, System.currentTimeMillis());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // The member is captured at bind time, so the click reports the id of the member this
            // holder was last bound to.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(member.getUserId());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }

    /**
     * Caches the child views of one tile so binding does not look them up again.
     */
    public static class MeetingItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemOut;
        public ImageView reverseButton;
        public FrameLayout surfaceContainer;
        public TextView usernameView, tagView;
        public ImageView micDisabledIcon;
        public NoCameraView noCameraView;

        public MeetingItemHolder(@NonNull View itemView) {
            super(itemView);
            itemOut = itemView.findViewById(R.id.meeting_item_out);
            reverseButton = itemView.findViewById(R.id.meeting_item_reverse);
            surfaceContainer = itemView.findViewById(R.id.surface_container);
            usernameView = itemView.findViewById(R.id.meeting_item_username);
            tagView = itemView.findViewById(R.id.meeting_item_tag);
            micDisabledIcon = itemView.findViewById(R.id.meeting_item_mac_disable);
            noCameraView = itemView.findViewById(R.id.meeting_item_no_camera);
        }
    }

    /**
     * onItemClick receives the clicked tile's user id; onReverseCamera comes only from the local
     * user's tile, because only that tile shows the reverse button.
     */
    public interface ItemListener {
        void onItemClick(String targetUserId);

        void onReverseCamera();
    }

}
