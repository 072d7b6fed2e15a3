/*
 * Shows recommended users in a RecyclerView with follow and remove buttons; the list is filled
 * through addUsers or replaceUsers. The adapter sends no follow request itself. A follow tap hands
 * the user id, current position and a message type to the OnFollowClickListener set through
 * setListener. toggleFollow flips the stored follow flag for an id and redraws that row. A remove
 * tap deletes the user from the list in place, and a tap on the row opens the player page through
 * AppRouter.
 */
package com.selveno.bdprofile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CommendUser;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class CommendUserAdapter extends RecyclerView.Adapter<CommendUserAdapter.UserHolder>{
    public final List<CommendUser> users;
    public final Context context;
    /**
     * Stays null until setListener is called; while it is null, follow taps do nothing.
     */
    public OnFollowClickListener listener;

    public CommendUserAdapter(Context context) {
        this.context = context;
        users = new ArrayList<>();
    }

    public void addUsers(List<CommendUser> items) {
        users.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.commend_user_item, parent, false);
        return new UserHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        final CommendUser user = users.get(position);

        ImageLoader.load(context, user.getPhoto(), holder.avatar, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);

        holder.nameView.setText(user.getName());
        // Message type derived from the msg text: 3 when it contains "通讯录" (contacts), otherwise 2
        // when it contains "可能认识" (may know), otherwise 1, including for null or empty text. For
        // example, "通讯录 可能认识" yields 3 because the contacts check runs first.
        int type = 1;
        holder.msgView.setText(user.getMsg());
        if (!TextUtils.isEmpty(user.getMsg())) {
            if(user.getMsg().contains("通讯录")){
                type = 3;
            }else if(user.getMsg().contains("可能认识")){
                type = 2;
            }
        }

        if (user.isFollowed()) {
            holder.followButton.setSelected(true);
            holder.followButton.setText("已关注");
        } else {
            holder.followButton.setSelected(false);
            holder.followButton.setText("关注");
        }
        // 点击关注
        int finalType = type;
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onFollowClick(user.getId(), holder.getAdapterPosition(), finalType);
                }
            }
        });
        // 点击删除推荐用户
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens; NO_POSITION means the holder is no
                // longer bound to an item, so the click is dropped instead of removing the wrong
                // user.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                users.remove(pos);
                // A full refresh after the removal makes every remaining holder rebind, so later
                // clicks read their shifted positions.
                notifyDataSetChanged();
            }
        });
        // 点击关注item页面
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPlayerPage(context, user.getId());
            }
        });
    }

    public void replaceUsers(List<CommendUser> data) {
        users.clear();
        users.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Flips the follow flag of every user whose id equals userId, not just the first match, and
     * redraws each matching row. An id that is not in the list changes nothing. Each call toggles,
     * so two calls for the same id restore the original state.
     */
    public void toggleFollow(String userId) {
        for (int i = 0; i < users.size(); i ++) {
            CommendUser user = users.get(i);
            if (user.getId().equals(userId)) {
                user.setFollowed(!user.isFollowed());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    /**
     * Replaces any earlier listener; passing null turns follow taps off.
     */
    public void setListener(OnFollowClickListener listener) {
        this.listener = listener;
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameView;
        public TextView msgView;
        public TextView followButton;
        public BaseImageView removeButton;

        public UserHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.headpic);
            nameView = itemView.findViewById(R.id.username);
            msgView = itemView.findViewById(R.id.describe);
            followButton = itemView.findViewById(R.id.follow);
            removeButton = itemView.findViewById(R.id.remove);
        }
    }

    public interface OnFollowClickListener {
        void onFollowClick(String id, int position, int msgType);
    }
}
