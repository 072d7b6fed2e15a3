/*
 * Shows a list of users, each with avatar, name, bio and a follow button, and opens a user's page
 * when a row is tapped. The logged-in user's id is read once in the constructor and hides the
 * follow button on that user's own row. A follow tap goes to a FollowPresenter, whose FOLLOW
 * callback posts an EventBus event. The adapter never changes a row's follow state when the button
 * is tapped. That state changes only through updateFollow, which toggles every matching row and
 * redraws the whole list.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import data.holder.StringLongPair;

import com.selveno.bdconnector.entity.User;
import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.RegionFollowUser;
import com.selveno.bdviews.image.CircleImageView;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import region.presenter.FollowPresenter;

import image.ImageLoader;

import session.UserSession;

public class RegionFansAdapter extends RecyclerView.Adapter<RegionFansAdapter.FansViewHolder>{
    public List<RegionFollowUser> items;
    public Context context;
    public FollowPresenter followHelper;
    /**
     * Null when the session has no user; then no row counts as the viewer's own and every row
     * shows the follow button. It is captured once, so a login after construction is not
     * reflected.
     */
    public String userId;
    public RegionFansAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        User user = UserSession.getUser(context);
        if (user != null) {
            userId = user.getId();
        }
        // Only a FOLLOW result posts an event, and the pos argument is ignored; other follow types
        // and errors produce no effect in this adapter.
        followHelper = new FollowPresenter(new FollowPresenter.FollowListener() {
            @Override
            public void onFollowed(FollowPresenter.FollowType followType, String objectId, int pos) {
                if (followType == FollowPresenter.FollowType.FOLLOW) {
                    // The event pairs the followed user's id with the current time in
                    // milliseconds.
                    EventBus.getDefault().post(new StringLongPair(objectId, System.currentTimeMillis()));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        }, null, context);
    }
    /**
     * Appends and then redraws the whole list; a null list makes ArrayList.addAll throw.
     */
    public void addItems(List<RegionFollowUser> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public FansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_fans_item, parent, false);
        return new FansViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FansViewHolder holder, int position) {
        RegionFollowUser useItem = items.get(position);
        ImageLoader.loadWithPlaceholder(context, useItem.getPhoto(), holder.avatar, com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
        holder.nameView.setText(useItem.getName());
        // A bio of "-" counts as missing, just like an empty one, so both show the fixed
        // placeholder text.
        if (!TextUtils.isEmpty(useItem.getAutograph()) && !"-".equals(useItem.getAutograph())) {
            holder.describeView.setText(useItem.getAutograph());
        }else {
            holder.describeView.setText("TA还没有设置个人简介");
        }

        // The viewer's own row uses INVISIBLE, not GONE, so the row keeps its layout. The click
        // listener is cleared because a recycled holder may still carry the listener of another
        // user's row.
        if (userId != null && userId.equals(useItem.getId())) {
            holder.followButton.setVisibility(View.INVISIBLE);
            holder.followButton.setOnClickListener(null);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            // Only a value of exactly 1 shows the followed state; 0 or any other value shows the
            // follow label.
            if (useItem.getFollow() == 1) {
                holder.followButton.setSelected(true);
                holder.followButton.setText("已关注");
            }else {
                holder.followButton.setSelected(false);
                holder.followButton.setText("关注");
            }
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than at bind time, so it
                    // stays correct after items shift. Nothing on screen changes until
                    // updateFollow is called.
                    followHelper.follow(useItem.getId(), holder.getAbsoluteAdapterPosition(), 1);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPlayerPage(context, useItem.getId());
            }
        });
    }
    /**
     * Clears first and lets addItems do the single full refresh.
     */
    public void setItems(List<RegionFollowUser> items) {
        this.items.clear();
        addItems(items);
    }
    /**
     * Toggles the flag with 1 minus the current value, so 1 becomes 0 and 0 becomes 1. Every item
     * with a matching id is toggled, not only the first one, and the whole list is redrawn even
     * when nothing matched.
     */
    public void updateFollow(String userId) {
        for (RegionFollowUser item : items) {
            if (item.getId().equals(userId)) {
                item.setFollow(1 - item.getFollow());
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four row views once, so each bind only sets their contents.
     */
    public static class FansViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView avatar;
        public TextView followButton;
        public TextView nameView;
        public TextView describeView;

        public FansViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.headpic);
            nameView = itemView.findViewById(R.id.name);
            describeView = itemView.findViewById(R.id.describe);
            followButton = itemView.findViewById(R.id.follow_btn);
        }
    }
}
