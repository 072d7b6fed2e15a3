/*
 * Lists UserSimple entries with avatar, name, bio, fan count and a follow button; the list is
 * loaded through addUsers or replaceUsers. The signed-in user's id is captured from UserSession in
 * the constructor, and the row matching it hides the button. A follow tap pulses the button and
 * sends the id and current position to a FollowRequester. On success, its callback toggles that
 * item's follow value and redraws the row; on error, it shows a toast. A tap on the row opens the
 * player page through AppRouter.
 */
package com.selveno.bdprofile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.UserSimple;
import com.selveno.bdviews.image.CircleImageView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import app.user.FollowRequester;

import format.NumberFormatter;

import app.toast.ToastUtil;

import session.UserSession;

import image.ImageLoader;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowHolder> {
    /**
     * These fields are public and non-final, so outside code can swap the context, list or
     * requester; assigning a new users list skips the adapter's notify calls.
     */
    public Context context;
    public List<UserSimple> users = new ArrayList<>();

    public FollowRequester presenter;
    /**
     * Filled in only if UserSession has a user when the adapter is built; it is not refreshed
     * afterwards.
     */
    public String currentUserId = "";

    public FollowAdapter(Context context) {
        this.context = context;
        User user = UserSession.getUser(context);
        if (user != null) {
            currentUserId = user.getId();
        }

        presenter = new FollowRequester(new FollowRequester.FollowCallback() {
            @Override
            public void onSuccess(String userid, int position) {
                // A value of 1 becomes 0 and 0 becomes 1. The position comes from the click, so it
                // must still point at the same user when the response arrives.
                users.get(position).setFollow(1 - users.get(position).getFollow());
                notifyItemChanged(position);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }
        }, null, context);
    }

    public void addUsers(List<UserSimple> items) {
        users.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceUsers(List<UserSimple> data) {
        users.clear();
        // Reuses addUsers, so clearing and refilling end with a single full refresh.
        addUsers(data);
    }

    public final void requestFollow(String id, int position) {
        // The message type is fixed at 1 for this list.
        presenter.follow(id, position, 1);
    }

    @NonNull
    @Override
    public FollowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_item, parent, false);
        return new FollowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowHolder holder, int position) {
        final UserSimple user = users.get(position);
        // 头像
        ImageLoader.load(context, user.getPhoto(), holder.avatar, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        // 名字
        holder.nameView.setText(user.getName());
        // Null or empty bios fall back to the placeholder "TA没有填写个人简介" (no bio filled in).
        if (TextUtils.isEmpty(user.getAutograph())) {
            // 描述
            holder.describeView.setText("TA没有填写个人简介");
        } else {
            // 描述
            holder.describeView.setText(user.getAutograph());
        }
        // 粉丝数
        holder.fansCountView.setText("粉丝数：" + NumberFormatter.format(user.getFans()));

        // No follow button is offered on the signed-in user's own row; a listener is attached only
        // when the button is shown.
        if (currentUserId.equals(user.getId())) {
            holder.subscribeButton.setVisibility(View.GONE);
        } else {
            holder.subscribeButton.setVisibility(View.VISIBLE);

            if (user.getFollow() == 1) {
                holder.subscribeButton.setSelected(true);
                holder.subscribeButton.setText("已关注");
            } else {
                holder.subscribeButton.setSelected(false);
                holder.subscribeButton.setText("关注");
            }

            holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A 300 ms pulse, played once and at once, on the tapped view.
                    YoYo.with(Techniques.Pulse)
                            .delay(0)
                            .duration(300)
                            .repeat(0)
                            .playOn(v);
                    // The position is taken when the tap happens, not at bind time, so the
                    // callback updates the row that currently holds this user.
                    requestFollow(user.getId(), holder.getAdapterPosition());
                }
            });
        }
        // 点击关注item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPlayerPage(context, user.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class FollowHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameView;
        public TextView describeView;
        public TextView fansCountView;
        public Button subscribeButton;

        public FollowHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.pic);
            nameView = itemView.findViewById(R.id.name);
            describeView = itemView.findViewById(R.id.describe);
            fansCountView = itemView.findViewById(R.id.fans_count);
            subscribeButton = itemView.findViewById(R.id.subscribe);
        }
    }
}
