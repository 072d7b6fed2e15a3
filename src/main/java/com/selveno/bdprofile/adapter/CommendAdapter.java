/*
 * Shows recommended users (CommendUserItem) in a RecyclerView, with an avatar, name, signature and
 * follow button on each row; displayStyle picks the row layout. A follow tap goes through
 * requestFollow to a FollowRequester built in the constructor. On success, its callback posts a
 * StringLongPair of the user id and the current time on the default EventBus; on error, it shows
 * the message as a toast. Callers fill the public items list directly, and tapping a row opens
 * that user's player page through AppRouter.
 */
package com.selveno.bdprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import data.holder.StringLongPair;

import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CommendUserItem;
import com.selveno.bdviews.image.CircleImageView;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.user.FollowRequester;

import app.toast.ToastUtil;

import image.ImageLoader;

public class CommendAdapter extends RecyclerView.Adapter<CommendAdapter.CommendHolder> {
    public final Context context;
    /**
     * Public and mutable with no setter, so whoever replaces or edits it must call the adapter's
     * notify methods; otherwise the RecyclerView keeps showing the old rows.
     */
    public List<CommendUserItem> items = new ArrayList<>();
    public final FollowRequester presenter;
    /**
     * A value of 1 selects the square row layout; any other value, including the default 0,
     * selects the line layout.
     */
    public int displayStyle = 0;

    public CommendAdapter(Context context, int displayStyle, boolean displayAll) {
        this.context = context;
        this.displayStyle = displayStyle;
        // The success callback leaves items untouched and only posts the event, so a row's button
        // keeps showing the follow value it had at its last bind.
        presenter = new FollowRequester(new FollowRequester.FollowCallback() {
            @Override
            public void onSuccess(String userid, int position) {
                EventBus.getDefault().post(new StringLongPair(userid, System.currentTimeMillis()));
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }
        }, null, context);
    }

    public final void requestFollow(String id, int position, int msgType) {
        presenter.follow(id, position, msgType);
    }

    @NonNull
    @Override
    public CommendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = R.layout.element_user_commend_line_item;
        if (displayStyle == 1) {
            layoutId = R.layout.element_user_commend_square_item;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CommendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommendHolder holder, int position) {
        final CommendUserItem item = items.get(position);
        ImageLoader.load(context, item.getPhoto(), holder.avatar, R.mipmap.not_logged_in_icon,
                R.mipmap.not_logged_in_icon);
        holder.nameView.setText(item.getName());
        holder.describeView.setText(item.getAutograph());

        // Only a follow value of exactly 1 counts as followed ("已关注", gray background); any other
        // value shows "关注" with the theme background.
        if (item.getFollow() == 1) {
            holder.followButton.setText("已关注");
            holder.followButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_gray, context.getTheme()));
        } else {
            holder.followButton.setText("关注");
            holder.followButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_bg_theme, context.getTheme()));
        }

        // 关注
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so it stays current if rows have shifted; msgType is always 1 here.
                requestFollow(item.getId(), holder.getAbsoluteAdapterPosition(), 1);
            }
        });

        // 点击关注item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPlayerPage(context, item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CommendHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameView;
        public TextView describeView;
        public TextView followButton;

        public CommendHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.headpic);
            nameView = itemView.findViewById(R.id.name);
            describeView = itemView.findViewById(R.id.describe);
            followButton = itemView.findViewById(R.id.follow_btn);
        }
    }
}
