/*
 * Shows a vertical list of articles with a divider between rows. init inflates the layout and
 * configures the list once, and setArticles then picks an adapter by tcode and hands it the
 * articles. Only the audio adapter is kept in a field, so updateSelected and incrementReadNum
 * reach only that adapter. Both do nothing until setArticles has been called with a non-zero
 * tcode.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridge.AppRouter;

import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.AudioArticleAdapter;
import com.selveno.bdlive.adapter.LeftVideoArticleAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.adapter.decoration.DividerLine;

import data.holder.StringHolder;
import data.holder.StringIntPair;

import java.util.List;

/**
 * 底部文章列表
 */
public class BottomArticleView extends LinearLayout {

    public Context context;
    public RecyclerView recyclerView;
    /**
     * Set only by the non-zero branch of setArticles. A later call with tcode 0 swaps in a video
     * adapter but leaves this field set.
     */
    public AudioArticleAdapter audioAdapter;

    public BottomArticleView(Context context) {
        this(context, null);
    }

    public BottomArticleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomArticleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BottomArticleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        // Adds the inflated layout as children of this view, so the findViewById below can find
        // the list.
        LinearLayout.inflate(context, R.layout.view_bottom_article, this);

        recyclerView = findViewById(R.id.bottom_art_list);

        DividerLine decoration = new DividerLine(context, 12, 12, 0.5f, R.color.articleText);
        recyclerView.addItemDecoration(decoration);

        // LinearLayoutManager with only a context lays rows out vertically.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Each call builds a new adapter and replaces the current one, so items and state from the
     * previous adapter are not carried over.
     */
    public void setArticles(int tcode, List<Article> articles) {
        // 0：视频文章列表，其他：音频文章列表
        if(tcode == 0) {
            final LeftVideoArticleAdapter adapter = new LeftVideoArticleAdapter(context);
            adapter.setListener(new LeftVideoArticleAdapter.OnArticleClickListener() {
                @Override
                public void onArticleClick(Article article) {
                    // A click on a video article passes its channel id, article id and divcol to
                    // AppRouter.reportEvent.
                    AppRouter.reportEvent(context, article.getChannelid(), article.getId(), article.getDivcol());
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.setArticles(articles);
        } else {
            audioAdapter = new AudioArticleAdapter(context, false);
            recyclerView.setAdapter(audioAdapter);
            audioAdapter.setArticles(articles);
        }
    }

    /**
     * Forwards to the audio adapter. It does nothing if no audio list has been set yet.
     */
    public void updateSelected(StringIntPair pair) {
        if(audioAdapter != null) {
            audioAdapter.updateSelected(pair);
        }
    }

    /**
     * Forwards to the audio adapter, with the same null guard as updateSelected.
     */
    public void incrementReadNum(StringHolder holder) {
        if(audioAdapter != null) {
            audioAdapter.incrementReadNum(holder);
        }
    }
}
