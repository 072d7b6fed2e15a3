/*
 * Shows articles in a RecyclerView, each row with a title, source, publish date and read count,
 * and highlights the row whose id matches a selected id. The constructor reads the display
 * settings once and seeds the selection from AppRouter.fetchReport. After that, updateSelected
 * replaces the selection and redraws the list. Callers supply the list through setArticles, and
 * incrementReadNum raises one row's counter in place. A tap reports the article through one of two
 * AppRouter calls, chosen by whether the adapter was built for a channel.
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

import app.live.LiveModule;

import data.holder.StringHolder;
import data.holder.StringIntPair;

import com.selveno.bdlive.R;
import com.selveno.bdarticles.entity.Article;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import util.ClipboardUtil;
import util.DateFormatter;

import article.ReadSettings;

public class AudioArticleAdapter extends RecyclerView.Adapter<AudioArticleAdapter.ArticleViewHolder> {
    public final boolean inChannel;
    public final Context context;
    public List<Article> articles = new ArrayList<>();
    public final boolean showPubtime;
    public final boolean showReadNum;
    public final int maxLines;
    /**
     * Id of the highlighted row. It stays null until a report with a zero count arrives, and
     * updateSelected sets it to an empty string to clear the highlight.
     */
    public String selectedId;

    public AudioArticleAdapter(Context context, boolean inChannel) {
        this.inChannel = inChannel;
        this.context = context;
        // Both flags come from the same ReadSettings call, so date and read count are always
        // shown or hidden together.
        showPubtime = ReadSettings.isArtRead(context);
        showReadNum = ReadSettings.isArtRead(context);
        // Title line limit is taken from LiveModule's display type only when the adapter is built,
        // so a later change there needs a new adapter to show.
        maxLines = LiveModule.getInstance().getDisplayType();
        loadSelectedId();
    }

    /**
     * Only a report whose count is zero sets the selection; a null report or a non-zero count
     * leaves selectedId as it was.
     */
    public final void loadSelectedId() {
        StringIntPair stringIntPair = AppRouter.fetchReport(context);
        if (stringIntPair == null) {
            return;
        }
        if (stringIntPair.getCount() == 0) {
            selectedId = stringIntPair.getText();
        }
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_audio, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        final Article article = articles.get(position);
        holder.titleView.setMaxLines(maxLines);
        holder.titleView.setText(article.getTitle());
        // fall back to the author when no source is given
        String source = article.getSource();
        if (source == null | TextUtils.isEmpty(source))
            source = article.getAuthor();
        if (source == null || "".equals(source)) {
            holder.sourceView.setVisibility(View.GONE);
        } else {
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(ClipboardUtil.formatSource(source));
        }
        // The hidden branch sets GONE and never sets VISIBLE again, which is consistent only
        // because both flags are final and every row of one adapter takes the same branch.
        if (showPubtime) {
            if (article.getPubtime() != null)
                holder.dateView.setText(new DateFormatter(article.getPubtime()).format());
            else
                holder.dateView.setText("");
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
        if (showReadNum) {
            if (article.getReadedNum() != null)
                holder.readNumView.setText(ClipboardUtil.formatCount(article.getReadedNum()));
            else
                holder.readNumView.setText("");
        } else {
            holder.readNumView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channel lists also report the channel id and order time; elsewhere the shorter
                // counting call is used.
                if (inChannel) {
                    AppRouter.reportTrace(context, article.getId(), article.getDivcol(), article.getTitle(), article.getUrl(), article.getChannelid(), article.getOrdertime(), article.getUrlType());
                } else {
                    AppRouter.reportWithCount(context, article.getId(), article.getDivcol(), article.getTitle(), article.getUrl(), article.getUrlType());
                }
            }
        });
        // Calling equals on the article id means a null selectedId simply gives false, but the
        // article id itself must not be null.
        holder.itemView.setSelected(article.getId().equals(selectedId));
    }

    public void setArticles(List<Article> articles) {
        if (articles == null) {
            return;
        }
        this.articles = articles;
        notifyDataSetChanged();
    }

    /**
     * A count of zero selects the report's text as the id, and any other count clears the
     * selection; for example, count 0 with text "42" highlights the article with id "42". The
     * whole list is redrawn because the position of the previously highlighted row is not tracked.
     */
    public void updateSelected(StringIntPair selected) {
        if (selected.getCount() == 0) {
            selectedId = selected.getText();
        } else {
            selectedId = "";
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;

        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
        }
    }

    /**
     * Scans in order for the first article whose id equals the holder's text, adds one to its read
     * count and redraws only that row. The loop stops there, so later articles with the same id
     * are left unchanged.
     */
    public void incrementReadNum(StringHolder stringHolder) {
        for (int i = 0; i < articles.size(); i++) {
            Article article = articles.get(i);
            String id = articles.get(i).getId();
            if (stringHolder.getText().equals(id)) {
                article.setReadedNum(article.getReadedNum() + 1);
                notifyItemChanged(i);
                break;
            }
        }
    }
}
