/*
 * Lists search results with title, source and publish date, and opens the tapped article through
 * ArticleRouter using the hosting activity. Its list is final and owned by the adapter:
 * setArticles copies items into it and refreshes every row, appendArticles adds to it with one
 * range insert, and both ignore null.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.text.FontTextView;

import java.util.ArrayList;
import java.util.List;

import app.setup.ArticleRouter;
import util.DateFormatter;

public class SearchArticleAdapter extends RecyclerView.Adapter<SearchArticleAdapter.SearchHolder> {
    public final List<Article> articles = new ArrayList<>();
    public final Activity activity;

    public SearchArticleAdapter(Activity activity) {
        this.activity = activity;
    }

    public void appendArticles(List<Article> articles) {
        if (articles == null) return;
        this.articles.addAll(articles);
        // The range starts at the old size: e.g. 20 existing plus 10 new inserts positions 20 to
        // 29.
        notifyItemRangeInserted(this.articles.size() - articles.size(), articles.size());
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_search_item, parent, false);
        return new SearchHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int position) {
        final Article article = articles.get(position);
        holder.title.setText(article.getTitle());
        holder.source.setText(article.getSource());
        // A missing publish time sets an empty date, so a recycled row never keeps another
        // article's date.
        holder.date.setText(article.getPubtime() == null ? "" : new DateFormatter(article.getPubtime()).toDateString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.open(article, activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class SearchHolder extends RecyclerView.ViewHolder {
        public FontTextView title;
        public TextView source;
        public TextView date;

        public SearchHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            date = itemView.findViewById(R.id.date);
        }
    }

    /**
     * A null list leaves the current results in place rather than clearing them.
     */
    public void setArticles(List<Article> articles) {
        if (articles == null) return;
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }
}
