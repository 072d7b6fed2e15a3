/*
 * Lists UserSimple entries with avatar, name, fan count, bio and a follow button; the list is
 * loaded through addUsers or replaceUsers. The current user id is read once from UserSession at
 * construction, and the row for that user hides its button. A follow tap plays a pulse and passes
 * the id and adapter position to a FollowRequester. On success, its callback flips the follow
 * value at that position between 0 and 1 and redraws the row; on error, it toasts the message.
 * Tapping a row opens the player page through AppRouter.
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

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.FansHolder> {
    public final Context context;
    public final List<UserSimple> users;

    public final FollowRequester presenter;
    /**
     * Set only when UserSession returns a user during construction; it is not read again if the
     * session changes later.
     */
    public String currentUserId = "";

    public FansAdapter(Context context) {
        this.context = context;
        users = new ArrayList<>();
        User user = UserSession.getUser(context);
        if (user != null) {
            currentUserId = user.getId();
        }

        presenter = new FollowRequester(new FollowRequester.FollowCallback() {
            @Override
            public void onSuccess(String userid, int position) {
                // Flips by subtraction, so a follow value of 1 becomes 0 and 0 becomes 1. This
                // assumes the list still holds the same user at this position when the response
                // arrives, because the position was taken at click time.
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
        // Delegates to addUsers so the cleared list is refilled and the adapter notified in one
        // pass.
        addUsers(data);
    }

    public final void requestFollow(String id, int position) {
        // Every follow sent from this list uses msgType 1.
        presenter.follow(id, position, 1);
    }

    @NonNull
    @Override
    public FansHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fans_item, parent, false);
        return new FansHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FansHolder holder, int position) {
        final UserSimple user = users.get(position);
        // 头像
        ImageLoader.load(context, user.getPhoto(), holder.avatar, R.mipmap.not_logged_in_icon,
                R.mipmap.not_logged_in_icon);

        // 名字
        holder.nameView.setText(user.getName());

        // 粉丝数
        holder.fansCountView.setText("粉丝数：" + NumberFormatter.format(user.getFans()));

        // A null or empty bio shows the placeholder "TA没有填写个人简介" (no bio filled in) instead of a
        // blank line.
        if (TextUtils.isEmpty(user.getAutograph())) {
            // 个人简介
            holder.describeView.setText("TA没有填写个人简介");
        } else {
            // 个人简介
            holder.describeView.setText(user.getAutograph());
        }

        // The signed-in user's own row hides the button. The click listener is set only in the
        // other branch, so the hidden row never gets a new follow handler at this bind.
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
                    // A single 300 ms pulse with no delay and no repeat gives feedback on the
                    // tapped button before the request is sent.
                    YoYo.with(Techniques.Pulse)
                            .delay(0)
                            .duration(300)
                            .repeat(0)
                            .playOn(v);
                    // The adapter position is read at click time, so the success callback updates
                    // whichever row holds this user at that moment.
                    requestFollow(user.getId(), holder.getAdapterPosition());
                }
            });
        }
        // 点击item，查看个人主页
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

    public static class FansHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameView;
        public TextView describeView;
        public TextView fansCountView;
        public Button subscribeButton;

        public FansHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.pic);
            nameView = itemView.findViewById(R.id.name);
            describeView = itemView.findViewById(R.id.describe);
            fansCountView = itemView.findViewById(R.id.fans_count);
            subscribeButton = itemView.findViewById(R.id.subscribe);
        }
    }
}
