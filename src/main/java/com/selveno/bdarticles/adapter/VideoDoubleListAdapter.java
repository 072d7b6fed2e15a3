/*
 * Shows articles as a two-column grid of covers with titles, where tapping either the cover or the
 * title opens the article. Cover size is computed once from the screen width and applied on every
 * bind. setArticles replaces the items and addArticles appends them, and both redraw the whole
 * list.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import dimen.DimenUtil;
import app.setup.ArticleModule;
import app.setup.ArticleRouter;

public class VideoDoubleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<Article> articles = new ArrayList<>();
    /**
     * Title line limit, read from ArticleModule's page size at construction.
     */
    public final int maxLines;
    public final int itemWidth, itemHeight;

    public VideoDoubleListAdapter(Activity context) {
        this.context = context;
        maxLines = ArticleModule.getInstance().getPageSize();

        // Two covers per row, each keeping a 342:242 aspect ratio
        itemWidth = DimenUtil.getScreenWidth(context) / 2 - DimenUtil.dp2px(context, 16.5f);
        // Example: if the screen is 1080 px wide and dp2px returns 50, itemWidth is 540 - 50 = 490
        // and itemHeight is 490 / 342 * 242 = 346.7, truncated by the cast to 346.
        itemHeight = (int) (itemWidth * 1.0 / 342 * 242);
    }

    public void addArticles(List<Article> articles) {
        // A null list is ignored and causes no redraw.
        if (articles == null)
            return;
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    public void setArticles(List<Article> articles) {
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : (articles.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The single view type is the layout id itself, which onCreateViewHolder passes straight
        // to the inflater.
        return R.layout.double_video_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Article article = articles.get(position);
        DoubleViewHolder doubleViewHolder = (DoubleViewHolder) holder;
        doubleViewHolder.title.setMaxLines(maxLines);
        doubleViewHolder.title.setText(article.getTitle());

        doubleViewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(article, context);
            }
        });

        doubleViewHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(article, context);
            }
        });

        // The computed size is written on every bind, so each cover gets the same box whatever
        // size the layout declares.
        ViewGroup.LayoutParams params = doubleViewHolder.cover.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        doubleViewHolder.cover.setLayoutParams(params);
        ImageLoader.loadWithPlaceholder(context, article.getCovers(), doubleViewHolder.cover, R.mipmap.pic_loading, R.mipmap.pic_loading);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new DoubleViewHolder(view);
    }

    public static class DoubleViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView cover;
        public TextView title;

        public DoubleViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.image1);
            title = itemView.findViewById(R.id.title1);
        }
    }
}
