/*
 * Shows recommended articles as cards with a cover image and a title, and keeps its own article
 * list: setArticles replaces it and appendArticles extends it. onBindViewHolder shows the first
 * cover from a comma-separated list, or a fixed placeholder image when there is none. Tapping any
 * card passes its article and the single title given to the constructor to
 * DigitalArticleActivity.start3. postEvent forwards an object to elementHelper's tracker and then
 * rebinds every row.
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
import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import element.ElementHelper;
import image.ImageLoader;

/**
 * Adapter for recommended article cards. Every card opens DigitalArticleActivity with the title
 * fixed at construction.
 */
public class RecommedAdapter extends RecyclerView.Adapter<RecommedAdapter.RecommedHolder> {
    public List<Article> articles = new ArrayList<>();
    public Context context;
    public String title;
    public final ElementHelper elementHelper = new ElementHelper();

    public RecommedAdapter(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    /**
     * Each new article gets its own insert notification at start + i; e.g. 4 existing plus 3 new
     * notifies positions 4, 5 and 6. A null batch adds nothing and only signals a change at the
     * index equal to the current size.
     */
    public void appendArticles(List<Article> articles) {
        if (articles == null) {
            notifyItemChanged(this.articles.size());
        } else {
            int start = this.articles.size();
            this.articles.addAll(articles);
            if (articles.size() > 0) {
                for (int i = 0; i < articles.size(); i++) {
                    notifyItemInserted(start + i);
                }
            }
        }
    }

    /**
     * Returns the adapter's live list rather than a copy, so changes made through it skip the
     * notify calls.
     */
    public List<Article> getArticles() {
        return articles;
    }

    @NonNull
    @Override
    public RecommedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_digital_recommed, parent, false);
        return new RecommedHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommedHolder holder, int position) {
        final Article article = articles.get(position);
        if (article.getCovers() == null || article.getCovers().equals("")) {
            // No cover: show the placeholder image
            ImageLoader.load(context, "https://media.example/www/test/images/202310/zhanweitu.png", holder.cover, R.mipmap.pic_loading, R.mipmap.pic_loading);
        } else {
            // Only the first entry is shown; e.g. covers "a.jpg,b.jpg" loads a.jpg.
            String[] images = article.getCovers().split(",");
            ImageLoader.load(context, images[0], holder.cover, R.mipmap.pic_loading, R.mipmap.pic_loading);
        }
        holder.title.setText(article.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DigitalArticleActivity.start3(context, article, title);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class RecommedHolder extends RecyclerView.ViewHolder {
        public CornerImageView cover;
        public TextView title;

        public RecommedHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.commend_image);
            title = itemView.findViewById(R.id.commend_title);
        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * don't reach the adapter.
     */
    public void setArticles(List<Article> articles) {
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    public void postEvent(Object event){
        elementHelper.getTracker().onEvent(event);
        notifyDataSetChanged();
    }
}
