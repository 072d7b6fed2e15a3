/*
 * Lists one day's articles inside a timeline row, each showing a cover, title, read count, source
 * and duration, and opens the article when its row is tapped. It keeps the list passed in rather
 * than a copy, and reads it on every count and bind.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import image.ImageLoader;
import app.setup.ArticleModule;
import app.setup.ArticleRouter;
import util.ClipboardUtil;
import time.TimeFormatter;

public class TimeLineLogAdapter extends RecyclerView.Adapter<TimeLineLogAdapter.LogViewHolder> {
    public final List<Article> articles;
    public final Context context;
    /**
     * Title line limit, taken from ArticleModule's page size when the adapter is built and applied
     * to every row.
     */
    public final int maxLines;

    public TimeLineLogAdapter(List<Article> articles, Context context) {
        this.articles = articles;
        this.context = context;
        maxLines = ArticleModule.getInstance().getPageSize();
    }

    @NonNull
    @Override
    public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_log_item, parent, false);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
        Article article = articles.get(position);
        ImageLoader.loadWithPlaceholder(context, article.getCovers(), holder.cover, R.mipmap.pic_loading, R.mipmap.pic_loading);
        holder.title.setMaxLines(maxLines);
        holder.title.setText(article.getTitle());
        // The read count is formatted by ClipboardUtil.formatNumber before display.
        holder.num.setText( ClipboardUtil.formatNumber( article.getReadedNum()));
        // A missing source shows as an empty string, so a reused row never keeps the previous
        // article's source.
        holder.region.setText(article.getSource() != null ? article.getSource() : "");
        // The stored duration is treated as milliseconds.
        holder.timeLong.setText(TimeFormatter.formatDuration(article.getTimeLong(), TimeUnit.MILLISECONDS));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the article captured when this row was bound, using the adapter's context.
                ArticleRouter.openArticle(article, context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class LogViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView cover;
        public FontTextView title;
        public TextView region, num, timeLong;

        public LogViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.time_line_log_cover);
            title = itemView.findViewById(R.id.time_line_log_title);
            region = itemView.findViewById(R.id.time_line_log_region);
            num = itemView.findViewById(R.id.time_line_log_num);
            timeLong = itemView.findViewById(R.id.time_line_log_time_long);
        }
    }
}
