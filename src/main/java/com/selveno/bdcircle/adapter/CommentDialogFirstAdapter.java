/*
 * Lists top-level comments, each row holding its replies in a nested list run by a
 * CommentDialogSecondAdapter that the view holder creates once and reuses. Reply paging is kept on
 * each CommentItem: getChildPage reads the page, and updateChildren replaces or extends the
 * replies and refreshes that one row. The shared OnCommentActionListener is passed down to the
 * nested adapter on every bind, so user and item taps from both levels reach the same callbacks.
 * The report button is hidden on the signed-in user's own comments.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;
import session.UserSession;
import time.TimeFormatter;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdcircle.views.MoreReplyView;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdreport.views.ReportController;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

public class CommentDialogFirstAdapter extends RecyclerView.Adapter<CommentDialogFirstAdapter.CommentViewHolder> {
    public final Context context;
    public final List<CommentItem> comments;
    public OnCommentActionListener listener;
    public final ReportController reporter;
    /**
     * Stays null when no user is signed in; then no comment matches it and every row shows the
     * report button.
     */
    public String currentUserId;

    public CommentDialogFirstAdapter(Context context) {
        this.context = context;
        comments = new ArrayList<>();
        reporter = new ReportController(context, 6, "1663225440690");
        User currentUser = UserSession.getCurrentUser(context);
        if (currentUser != null) {
            currentUserId = currentUser.getId();
        }
    }

    /**
     * With isFlush the replies are replaced and the page counter is left as is; otherwise they are
     * appended and the page goes up by one, e.g. page 1 with 3 replies plus 3 more gives page 2
     * with 6. Only the first comment with parentId is changed; an unknown id does nothing.
     */
    public void updateChildren(String parentId, List<CommentItem> children, boolean isFlush) {
        for (final CommentItem comment : comments) {
            if (!comment.getId().equals(parentId)) continue;
            if (isFlush) {
                comment.setChildren(children);
            } else {
                comment.getChildren().addAll(children);
                comment.setChildrenPage(comment.getChildrenPage() + 1);
            }
            notifyItemChanged(comments.indexOf(comment));
            break;
        }
    }

    public void addComments(List<CommentItem> comments) {
        if (comments == null) return;
        this.comments.addAll(comments);
        // The new rows start at the old size, e.g. 5 comments plus 5 more notifies positions 5 to
        // 9.
        notifyItemRangeInserted(this.comments.size()-comments.size(), comments.size());
    }

    /**
     * Reads the page counter that updateChildren raises on each appended page; 0 when no comment
     * has the id.
     */
    public int getChildPage(String commentId) {
        for (final CommentItem comment : comments) {
            if (comment.getId().equals(commentId))
                return comment.getChildrenPage();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        final CommentItem comment = comments.get(position);

        ImageLoader.loadImage(context, comment.getUserPhoto(), holder.avatar);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(comment.getUserId());
                }
            }
        });
        holder.userName.setText(comment.getUserName());
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(comment.getUserId());
                }
            }
        });
        String commentTime = TimeFormatter.formatTime(comment.getCreateTime());
        holder.time.setText(commentTime);

        if (TextUtils.isEmpty(comment.getAddress())) {
            holder.address.setText("");
        } else {
            holder.address.setText(comment.getAddress());
        }

        // getUserId() is called on the comment, so it must not be null; with this order a null
        // currentUserId does not throw.
        if (comment.getUserId().equals(currentUserId)) {
            holder.reportButton.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from reporting a comment it showed
            // before.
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

        //reply
        holder.childAdapter.setListener(listener);
        holder.childAdapter.setComments(comment.getChildren());
        // Shown only while the reply count exceeds the loaded replies, e.g. 5 replies with 3
        // loaded; the click asks the listener to load more.
        if (comment.getChildNum() > 0 && comment.getChildNum() > comment.getChildren().size()) {
            holder.moreReply.setVisibility(View.VISIBLE);
            holder.moreReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onReplyMoreClick(comment);
                }
            });
        } else {
            holder.moreReply.setVisibility(View.GONE);
            holder.moreReply.setOnClickListener(null);
        }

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
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asdk_item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setComments(List<CommentItem> comments) {
        // Clears first so a null list leaves the adapter empty.
        this.comments.clear();
        if (comments != null)
            this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView userName;
        public TextView content;
        public TextView time;

        public TextView address;

        public NoScrollListview childList;

        public MoreReplyView moreReply;

        public ImageView reportButton;

        public CommentDialogSecondAdapter childAdapter;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_header);
            userName = itemView.findViewById(R.id.tv_user_name);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
            reportButton = itemView.findViewById(R.id.report_btn);

            childList = itemView.findViewById(R.id.children_list);
            moreReply = itemView.findViewById(R.id.children_more);

            address = itemView.findViewById(R.id.tv_user_address);

            // Made once per holder; binding reuses it and only changes its listener and rows.
            childAdapter = new CommentDialogSecondAdapter(itemView.getContext());
            childList.setAdapter(childAdapter);
            childList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }

    /**
     * Both adapters report taps here; the nested one never calls onReplyMoreClick.
     */
    public interface OnCommentActionListener {
        void onUserClick(String userId);
        void onReplyMoreClick(CommentItem comment);
        void onItemClick(CommentItem comment);
    }
}
