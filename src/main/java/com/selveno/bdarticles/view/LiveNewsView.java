/*
 * Inflates a news block containing an article list and hands the articles from an ElemArtLoader to
 * an adapter when loading succeeds.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.LiveNewArticleAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.list.NoScrollListview;

import java.util.List;

import app.article.ElemArtLoader;

public class LiveNewsView extends LinearLayout {
    public LiveNewArticleAdapter adapter;

    public LiveNewsView(Context context) {
        // The shorter constructors chain to the four-argument one with null attributes and zero
        // styles, so initView runs once per instance.
        this(context, null);
    }

    public LiveNewsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LiveNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_live_news, this);
        NoScrollListview listview = findViewById(R.id.article_list);
        TextView moreLink = findViewById(R.id.article_more);
        TextView title = findViewById(R.id.channel_title);
        // The loader gets a null second argument. Only its success callback acts here, replacing
        // the adapter's articles. Errors and completion leave the view as it is.
        new ElemArtLoader(context, null, new ElemArtLoader.ElemArtCallback() {
            @Override
            public void onSuccess(List<Article> articles) {
               adapter.replaceArticles(articles);
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
