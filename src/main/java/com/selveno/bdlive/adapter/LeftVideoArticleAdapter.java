/*
 * Shows articles as rows with a title, a source, a publish date and a rounded cover image. Data
 * arrives through setArticles. A tap goes to the OnArticleClickListener when one is set, and
 * otherwise opens the article through AppRouter. The title line limit is read once from LiveModule
 * when the adapter is built.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdlive.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.NiceImageView;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import util.ClipboardUtil;
import util.DateFormatter;

import image.ImageLoader;

import app.live.LiveModule;

public class LeftVideoArticleAdapter extends RecyclerView.Adapter<LeftVideoArticleAdapter.LeftVideoViewHolder> {
    public List<Article> articles = new ArrayList<>();
    public final Context context;
    public final int maxLines;
    /**
     * Optional click override; while it is null, taps use the default AppRouter navigation.
     */
    public OnArticleClickListener listener;

    public LeftVideoArticleAdapter(Context context) {
        this.context = context;
        maxLines = LiveModule.getInstance().getDisplayType();
    }

    @NonNull
    @Override
    public LeftVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_small_video_left, parent, false);
        return new LeftVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeftVideoViewHolder holder, int position) {
        final Article article = articles.get(position);
        holder.titleView.setMaxLines(maxLines);
        holder.titleView.setText(article.getTitle());
        // fall back to the author when no source is given
        String source = article.getSource();
        if (source == null | TextUtils.isEmpty(source))
            source = (article.getAuthor());
        if (source == null || "".equals(source)) {
            holder.sourceView.setVisibility(View.GONE);
        } else {
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(ClipboardUtil.formatSource(source));
        }
        // The date view is always visible in this list, and a missing publish time just leaves its
        // text empty.
        if (article.getPubtime() != null)
            holder.dateView.setText(new DateFormatter(article.getPubtime()).format());
        else
            holder.dateView.setText("");
        // The whole covers string is passed to the loader without splitting it.
        ImageLoader.loadImageRounded(context, article.getCovers(), holder.imageView, com.selveno.bdbase.R.mipmap.pic_loading, 4);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting it after rows are bound still takes
                // effect.
                if (listener != null) {
                    listener.onArticleClick(article);
                } else {
                    AppRouter.openArticle(article.getId(), article.getDivcol(), article.getType(), article.getUrl(), article.getChannelid(), context);
                }

            }
        });
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the given list is kept by
     * reference rather than copied.
     */
    public void setArticles(List<Article> articles) {
        if (articles == null) {
            return;
        }
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void setListener(OnArticleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class LeftVideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView sourceView;
        public TextView dateView;
        public NiceImageView imageView;

        public LeftVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Callback that lets a host take over article taps from the default AppRouter navigation.
     */
    public interface OnArticleClickListener {
        void onArticleClick(Article article);
    }
}
