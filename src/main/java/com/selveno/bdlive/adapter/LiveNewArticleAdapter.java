/*
 * Shows articles as two-column cards with a cover, a title and, for type 2 articles, a duration
 * badge. A tap opens the article through AppRouter. The adapter owns its list: appendArticles
 * copies the given elements in, and setArticles clears the list first and then appends the same
 * way. Every change redraws the whole list. Cover height is fixed once from the screen width
 * passed to the constructor.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dimen.DimenUtil;

import com.selveno.bdlive.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.CornerImageView;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import time.TimeFormatter;

import image.ImageLoader;

public class LiveNewArticleAdapter extends RecyclerView.Adapter<LiveNewArticleAdapter.LiveNewArticleViewHolder> {
    public List<Article> articles;
    public Context context;
    public int coverHeight;

    /**
     * Integer math runs in this order. For example, a 1080 px width where 36 dp is 108 px gives
     * (1080 - 108) / 2 = 486, and then 486 * 10 / 17 = 285.
     */
    public LiveNewArticleAdapter(Context context, int screenWidth) {
        this.context = context;
        this.articles = new ArrayList<>();
        // two columns, cover height is 10/17 of the column width
        this.coverHeight = (screenWidth - DimenUtil.dpToPx(context, 36)) / 2 * 10 / 17;

    }

    public void appendArticles(List<Article> articles) {
        // The given list must be non-null. Its elements are copied, so later changes to that list
        // do not reach the adapter.
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the adapter's own list instead of adopting the caller's list.
     */
    public void setArticles(List<Article> articles) {
        this.articles.clear();
        this.appendArticles(articles);
    }

    @NonNull
    @Override
    public LiveNewArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_new_article_item, parent, false);
        return new LiveNewArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveNewArticleViewHolder holder, int position) {
        final Article article = articles.get(position);
        // Writes the height straight into the existing layout params before the view is laid out;
        // only the height changes, and the width comes from the layout.
        holder.containerView.getLayoutParams().height = coverHeight;
        String covers = article.getCovers();
        if (covers != null) {
            // Only the first comma-separated cover is loaded; when covers is null, a null URL is
            // passed to the loader.
            String[] split = covers.split(",");
            ImageLoader.loadImage(context, split[0], holder.coverView, R.mipmap.pic_loading, R.mipmap.pic_loading);
        } else {
            ImageLoader.loadImage(context, null, holder.coverView, R.mipmap.pic_loading, R.mipmap.pic_loading);
        }
        // Type 2 rows show the time length, read as milliseconds. Other types hide the badge so
        // that recycled rows do not keep an old duration.
        if (article.getType() == 2) {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(TimeFormatter.formatDuration(article.getTimeLong(), TimeUnit.MILLISECONDS));
        } else {
            holder.durationView.setVisibility(View.GONE);
        }
        holder.titleView.setText(article.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openArticle(article.getId(), article.getDivcol(), article.getType(), article.getUrl(), article.getChannelid(), context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class LiveNewArticleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout containerView;
        public CornerImageView coverView;
        public TextView durationView;
        public TextView titleView;

        public LiveNewArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.live_new_cover_container);
            coverView = itemView.findViewById(R.id.live_new_article_cover);
            durationView = itemView.findViewById(R.id.live_new_article_long);
            titleView = itemView.findViewById(R.id.live_new_article_title);
        }
    }
}
