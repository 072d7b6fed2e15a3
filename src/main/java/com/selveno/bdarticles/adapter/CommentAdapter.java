/*
 * Shows a list of comments in a RecyclerView, each row with an avatar, nickname, optional
 * location, text, formatted time and a button that opens a report view for that comment. Callers
 * feed data through addComments or replaceComments, which change the adapter-owned list and then
 * rebind every row; binding reads each row by position from that same list.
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

import java.util.ArrayList;
import java.util.List;

import util.DateFormatter;

import image.ImageLoader;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Created empty and owned by the adapter; each row position indexes straight into it, and
     * changes made outside the methods below are not shown until a notify call.
     */
    public final List<Comment> comments;
    public final Context context;
    /**
     * One report controller is built per adapter and shared by the more button of every row.
     */
    public final ReportController reporter;

    public CommentAdapter(Context context) {
        this.context = context;
        reporter = new ReportController(context, 2, "1663225440690");
        comments = new ArrayList<>();
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView content;
        public TextView nickname;
        public TextView time;
        public ImageView moreButton;
        public TextView location;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.headpic);
            content = itemView.findViewById(R.id.content);
            nickname = itemView.findViewById(R.id.nickname);
            time = itemView.findViewById(R.id.time);
            moreButton = itemView.findViewById(R.id.comment_more_btn);
            location = itemView.findViewById(R.id.location);
        }
    }


    public void addComments(List<Comment> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void replaceComments(List<Comment> comments) {
        this.comments.clear();
        // Clearing first and then delegating lets a single full refresh cover both the removal and
        // the new items.
        addComments(comments);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        Comment comment = comments.get(position);
        // The same icon serves as placeholder and error image.
        ImageLoader.load(context, comment.getHeadpic(), holder.avatar, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);

        holder.nickname.setText(comment.getUname());

        // An empty location is written as an empty string rather than skipped, so a recycled row
        // never keeps the previous comment's location.
        if (TextUtils.isEmpty(comment.getLocation())) {
            holder.location.setText("");
        } else {
            holder.location.setText(comment.getLocation());
        }
        holder.content.setText(comment.getContent());
        holder.time.setText(new DateFormatter(comment.getCreatetime()).format());
        // The listener is replaced on every bind and captures this position's comment, so the
        // report always uses the id and divcol of the comment now shown.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reporter.showReport(comment.getId(), comment.getDivcol());
            }
        });
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
