/*
 * Shows comments with an avatar, user name, location and text, and each row's more button calls
 * showReport on one shared ReportController with that comment's id and divcol. The comment list is
 * the caller's own object: appendComments adds to it, setComments swaps it, and both refresh every
 * row.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdreport.views.ReportController;
import com.selveno.bdviews.image.CircleImageView;

import java.util.List;

import image.ImageLoader;

public class ShortVideoCommentAdapter extends RecyclerView.Adapter<ShortVideoCommentAdapter.CommentHolder> {
    /**
     * Not copied, so appendComments also grows the list the caller passed in.
     */
    public List<Comment> comments;
    public final Context context;
    public final ReportController reportHelper;

    public ShortVideoCommentAdapter(List<Comment> comments, Context context) {
        this.comments = comments;
        this.context = context;
        // One controller is shared by every row of this adapter.
        reportHelper = new ReportController(context, 2, "1663225440690");
    }

    /**
     * Redraws all rows rather than notifying an inserted range.
     */
    public void appendComments(List<Comment> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_remark_item, parent, false);
        return new CommentHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        holder.name.setText(comment.getUname());
        // The location is cleared explicitly when empty so a recycled row doesn't show the
        // previous comment's location.
        if (TextUtils.isEmpty(comment.getLocation())){
            holder.location.setText("");
        } else {
            holder.location.setText(comment.getLocation());
        }
        holder.content.setText(comment.getContent());
        // The not-logged-in icon serves as both the placeholder and the error image, covering
        // missing or failed avatars.
        ImageLoader.load(context, comment.getHeadpic(), holder.avatar, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is captured per bind, so a reused row reports the comment it
                // currently shows.
                reportHelper.showReport(comment.getId(), comment.getDivcol());
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView name;
        public TextView content, location;
        public ImageView moreButton;

        public CommentHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.header);
            name = itemView.findViewById(R.id.name);
            content = itemView.findViewById(R.id.content);
            moreButton = itemView.findViewById(R.id.comment_more_btn);
            location = itemView.findViewById(R.id.location);
        }
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }
}
