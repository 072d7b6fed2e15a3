/*
 * Adapter that keeps its own list of user search results and binds each one into a row with an
 * avatar, a name, a fan count and a follow button. Data comes in through replaceItems, which
 * resets the whole list, or appendItems, which adds to the end; onBindViewHolder then reads the
 * list by position. A follow button click only passes the user id to OnFollowClickListener.
 * updateFollowState flips the stored flag for that id and rebinds the row, so the button is always
 * redrawn from the item's state. A click anywhere else on the row opens a page for that user
 * through AppRouter.
 */
package com.selveno.bdregion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.search.UserSearchItem;
import com.selveno.bdviews.image.CircleImageView;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import util.ClipboardUtil;

import image.ImageLoader;

/**
 * 用户搜索结果的适配器
 */
public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.UserSearchViewHolder> {

        /**
         * 上下文，用于加载图片和打开用户页面
         */
        public Context context;
        /**
         * 数据项
         */
        public List<UserSearchItem> items;

        /**
         * 取消和关注用户的事件
         */
        public OnFollowClickListener followListener;

        /**
         * Starts with an empty list, so getItemCount is 0 until data is added, and both append and
         * replace can add to this list in place.
         */
        public UserSearchAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        public void setFollowListener(OnFollowClickListener listener) {
            this.followListener = listener;
        }

        /**
         * The parameter hides the field, so items.size() here is the incoming count. The start
         * index is taken after addAll: with 10 rows and 5 new ones the size becomes 15, and the
         * insert is reported at 15 - 5 = 10 for 5 rows.
         */
        public void appendItems(List<UserSearchItem> items) {
            this.items.addAll(items);
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }

        /**
         * The elements are copied into the adapter's own list, so later changes to the caller's
         * list do not change the adapter. Every position may change, so the whole data set is
         * reported as changed.
         */
        public void replaceItems(List<UserSearchItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public UserSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing the parent applies the layout params from the XML. attachToRoot is false
            // because RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_search_item, parent, false);
            return new UserSearchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull UserSearchViewHolder holder, int position) {
            UserSearchItem item = items.get(position);

            ImageLoader.loadImage(context, item.getPhoto(), holder.avatar,
                    com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
            holder.nameView.setText(item.getName());
            holder.fansView.setText("粉丝：" + ClipboardUtil.formatCount(item.getFansNum()));

            // Only 1 means followed; any other value shows the unfollowed look. Both branches set
            // the selected state and the text, because a recycled holder would otherwise keep the
            // previous row's button state.
            if (item.getFollow() == 1) {
                holder.followButton.setSelected(true);
                holder.followButton.setText("已关注");
            } else {
                holder.followButton.setSelected(false);
                holder.followButton.setText("关注");
            }

            // The listener is read at click time, so one set after binding still works, and a
            // click does nothing while it is null. Each bind replaces the holder's click handler
            // with one that holds the current item.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followListener != null) {
                        followListener.onFollowClick(item.getId());
                    }
                }
            });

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

        /**
         * 更新某个用户的关注状态
         */
        public void updateFollowState(String id) {
            // The loop does not stop at the first match, so every row with this id is flipped and
            // redrawn. 1 - follow turns 1 into 0 and 0 into 1.
            for (int i = 0; i < items.size(); i ++) {
                UserSearchItem item = items.get(i);
                if (item.getId().equals(id)) {
                    item.setFollow(1 - item.getFollow());
                    // 当前位置内容发生变化，重新填充
                    notifyItemChanged(i);
                }
            }
        }

        /**
         * 用户的视图持有者
         */
        public static class UserSearchViewHolder extends RecyclerView.ViewHolder {

            /**
             * 用户头像
             */
            public CircleImageView avatar;

            /**
             * 用户昵称
             */
            public TextView nameView;

            /**
             * 粉丝数
             */
            public TextView fansView;

            /**
             * 关注按钮
             */
            public TextView followButton;

            /**
             * Each child view is looked up once when the holder is created, so binding only sets
             * values.
             */
            public UserSearchViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.headpic);
                nameView = itemView.findViewById(R.id.name);
                fansView = itemView.findViewById(R.id.fans);
                followButton = itemView.findViewById(R.id.follow);
            }
        }

        /**
         * 响应关注和取消关注的事件
         */
        public interface OnFollowClickListener {

            /**
             * 点击事件
             */
            void onFollowClick(String id);
        }
    }
