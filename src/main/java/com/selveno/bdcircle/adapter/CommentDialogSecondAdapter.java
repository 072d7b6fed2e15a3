/*
 * Shows the replies under one top-level comment, filled only through setComments from the parent
 * row's bind. Each reply gets avatar, name, time, address and content; the report button is hidden
 * on the signed-in user's own replies. Taps on avatar, name or row go to the parent's
 * OnCommentActionListener, which stays null until setListener runs, so until then taps do nothing.
 */
package com.selveno.bdcircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;
import session.UserSession;
import time.TimeFormatter;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdreport.views.ReportController;
import com.selveno.bdviews.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentDialogSecondAdapter extends RecyclerView.Adapter<CommentDialogSecondAdapter.ChildCommentViewHolder> {
    public final ReportController reporter;
    public String currentUserId;
    public CommentDialogFirstAdapter.OnCommentActionListener listener;
    public Context context;
    public List<CommentItem> comments;

    /**
     * Each instance looks up the user and builds its own ReportController, so every parent view
     * holder that creates one repeats this work.
     */
    public CommentDialogSecondAdapter(Context context) {
        this.context = context;
        comments = new ArrayList<>();
        reporter = new ReportController(context, 6, "1663225440690");
        User currentUser = UserSession.getCurrentUser(context);
        if (currentUser != null) {
            // Left null with no signed-in user, so every reply then shows the report button.
            currentUserId = currentUser.getId();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChildCommentViewHolder holder, int position) {
        final CommentItem comment = comments.get(position);

        ImageLoader.loadImage(context, comment.getUserPhoto(), holder.avatar);
        holder.userName.setText(comment.getUserName());
        String commentTime = TimeFormatter.formatTime(comment.getCreateTime());
        holder.time.setText(commentTime);

        // Set even when empty so a recycled row drops the previous reply's address.
        if (TextUtils.isEmpty(comment.getAddress())) {
            holder.address.setText("");
        } else {
            holder.address.setText(comment.getAddress());
        }

        // getUserId() must not be null; a null currentUserId just reads as not the author.
        if (comment.getUserId().equals(currentUserId)) {
            holder.reportButton.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from reporting an earlier reply.
            holder.reportButton.setOnClickListener(null);
        } else {
            holder.reportButton.setVisibility(View.VISIBLE);
            holder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reporter.showReport(comment.getId(), comment.getDivcol());
                }
            });
        }

        holder.content.setText(comment.getContent());

        // Listeners are set anew on each bind so a recycled row acts on the reply it shows now.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(comment.getUserId());
                }
            }
        });
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(comment.getUserId());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(comment);
                }
            }
        });
    }

    @NonNull
    @Override
    public ChildCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asdk_item_comment_child, parent, false);
        return new ChildCommentViewHolder(view);
    }

    /**
     * Copies the given items into this adapter's own list, so later changes to the caller's list
     * show only after the next call; null leaves it empty.
     */
    public void setComments(List<CommentItem> comments) {
        this.comments.clear();
        if (comments != null)
            this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void setListener(CommentDialogFirstAdapter.OnCommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the reply row's views once so binding does not search for them again.
     */
    public static class ChildCommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView reportButton;
        public CircleImageView avatar;
        public TextView userName;
        public TextView content;
        public TextView time;

        public TextView address;
        public ChildCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_header);
            userName = itemView.findViewById(R.id.tv_user_name);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
            reportButton = itemView.findViewById(R.id.report_btn);
            address = itemView.findViewById(R.id.tv_user_address);
        }
    }

}
