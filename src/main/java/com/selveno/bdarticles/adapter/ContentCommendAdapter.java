/*
 * Shows article teasers, each with a title view built in code, a source, a date, a read count and,
 * for articles with a nonzero style, a cover image; tapping a row opens the article through
 * ArticleRouter. The style field drives both the layout choice in getItemViewType and whether
 * onBindViewHolder loads a cover, so the two stay in step. Title styling values are read once in
 * the constructor and reused for every row.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

import app.setup.ArticleModule;
import app.setup.ArticleRouter;
import app.theme.ThemeManager;

import util.ClipboardUtil;
import util.DateFormatter;

import format.NumberFormatter;

import image.ImageLoader;

public class ContentCommendAdapter extends RecyclerView.Adapter<ContentCommendAdapter.ContentViewHolder> {
    /**
     * Holds the caller's list by reference; setArticles swaps in a new list and rebinds every row.
     */
    public List<Article> articles;
    public final Context context;
    public final int maxLines;
    public final int textColor;
    public final float textSize;

    public ContentCommendAdapter(@NonNull Context context, @NonNull List<Article> articles) {
        this.context = context;
        this.articles = articles;
        // The title line limit is taken from ArticleModule's page size and stays fixed for the
        // adapter's lifetime.
        maxLines = ArticleModule.getInstance().getPageSize();
        // Resolved once against the context theme so every title shares one color.
        textColor = ResourcesCompat.getColor(context.getResources(), R.color.gray_3, context.getTheme());
        // ThemeManager's opacity value becomes the text size when it is positive, otherwise 17 sp
        // is used; for example a value of 0 yields 17.
        textSize = ThemeManager.getInstance().getOpacity() > 0 ? ThemeManager.getInstance().getOpacity() : 17;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView image;
        public LinearLayout titleContainer;
        public TextView source;
        public TextView date;
        public TextView readNum;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            titleContainer = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            date = itemView.findViewById(R.id.date);
            readNum = itemView.findViewById(R.id.readnum);
        }
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    public final TextView createTitleView(String content) {
        TextView title = new FontTextView(context);
        title.setMaxLines(maxLines);
        title.setTextSize(textSize);
        title.setTextColor(textColor);
        // Adds 23 pixels of extra space between lines, with the multiplier left at 1.
        title.setLineSpacing(23F, 1F);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setText(content);
        return title;
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        Article article = articles.get(position);
        // A new title view is built on every bind, so the container is emptied first or a recycled
        // row would show the old title as well.
        holder.titleContainer.removeAllViews();
        holder.titleContainer.addView(createTitleView(article.getTitle()));
        // A null read count clears the text so a recycled row does not keep another article's
        // count; otherwise the formatted number gets a fixed suffix.
        if (article.getReadedNum() != null)
            holder.readNum.setText(NumberFormatter.format(article.getReadedNum()) + "阅读");
        else
            holder.readNum.setText("");

        if (article.getSource() != null && !TextUtils.isEmpty(article.getSource())) {
            // Visibility is set back to VISIBLE because a recycled holder may have been hidden for
            // an earlier article without a source.
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText(ClipboardUtil.clean(article.getSource()));
        } else
            holder.source.setVisibility(View.GONE);

        if (article.getPubtime() != null) {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(new DateFormatter(article.getPubtime()).format());
        } else
            holder.date.setVisibility(View.GONE);

        // Covers is a comma-separated list and only the first entry is shown, so "a.jpg,b.jpg"
        // loads a.jpg. Style 0 skips this step, matching the no-picture layout that
        // getItemViewType picks for it.
        if (article.getCovers() != null && article.getStyle() != 0
                && !TextUtils.isEmpty(article.getCovers())) {
            String[] urls = article.getCovers().split(",");
            ImageLoader.load(context, urls[0], holder.image, R.mipmap.pic_loading,
                    R.mipmap.pic_loading);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(article, context);
            }
        });
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.element_content_list_nopic_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.element_content_list_item, parent, false);
        }
        return new ContentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        Article item = articles.get(position);
        // Style 0 maps to view type 1 and the no-picture layout; any other style maps to 0 and the
        // layout with an image.
        return (item.getStyle() != 0) ? 0 : 1;
    }
}
