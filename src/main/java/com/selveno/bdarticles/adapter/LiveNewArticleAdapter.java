/*
 * Shows articles as cover cards whose height comes from the coverHeight field, puts a duration
 * label on type-2 articles and opens each through AppRouter when tapped. No constructor is
 * declared, so the caller assigns articles, context and coverHeight directly before the list is
 * shown. appendArticles and replaceArticles change the held list in place and redraw every row.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.CornerImageView;

import app.bridge.AppRouter;
import time.TimeFormatter;
import image.ImageLoader;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveNewArticleAdapter extends RecyclerView.Adapter<LiveNewArticleAdapter.CoverViewHolder> {
    public List<Article> articles;
    public Context context;
    public int coverHeight;

    /**
     * Adds to the list object the adapter holds, which is whatever list the caller assigned, then
     * redraws all rows.
     */
    public void appendArticles(List<Article> articles) {
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CoverViewHolder holder, int position) {
        // Each bind first sets the cover container's height to coverHeight, then loads the first
        // comma-separated cover; with no covers the loader gets null and shows the placeholder.
        Article article = articles.get(position);
        //宽高
        holder.coverContainer.getLayoutParams().height = coverHeight;

        String coverList = article.getCovers();
        if (coverList != null) {
            String[] covers = coverList.split(",");
            ImageLoader.load(context, covers[0], holder.cover, R.mipmap.pic_loading, R.mipmap.pic_loading);
        } else {
            ImageLoader.load(context, null, holder.cover, R.mipmap.pic_loading, R.mipmap.pic_loading);
        }
        // Only type 2 shows the duration label, formatted from getTimeLong read as milliseconds.
        // Other rows hide it, since holders are reused.
        if (article.getType() == 2) {
            holder.longLabel.setVisibility(View.VISIBLE);
            //时长
            String duration = TimeFormatter.formatDuration(article.getTimeLong(), TimeUnit.MILLISECONDS);
            holder.longLabel.setText(duration);
        } else {
            holder.longLabel.setVisibility(View.GONE);
        }
        holder.title.setText(article.getTitle());

        //监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes id, divcol, type, url and channelid to AppRouter, which chooses the
                // target screen.
                AppRouter.openArticle(article.getId(), article.getDivcol(), article.getType(), article.getUrl(), article.getChannelid(), context);
            }
        });
    }

    @NonNull
    @Override
    public CoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_new_article_item, parent, false);
        return new CoverViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class CoverViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout coverContainer;
        public CornerImageView cover;
        public TextView longLabel;
        public TextView title;

        public CoverViewHolder(@NonNull View itemView) {
            super(itemView);
            coverContainer = itemView.findViewById(R.id.live_new_cover_container);
            cover = itemView.findViewById(R.id.live_new_article_cover);
            longLabel = itemView.findViewById(R.id.live_new_article_long);
            title = itemView.findViewById(R.id.live_new_article_title);
        }
    }

    /**
     * Empties the held list and appends the new articles, so the same list object is reused rather
     * than swapped.
     */
    public void replaceArticles(List<Article> articles) {
        this.articles.clear();
        appendArticles(articles);
    }
}
