/*
 * A channel block showing a title, a two-column grid of articles and a "more" button. setChannel
 * stores the channel id and article count, builds the grid adapter, sets the title and fires the
 * first request. The ArticleListRequest built in initView delivers its results into that adapter
 * on success. reloadArticles repeats the same request from the stored channelId and articleSize,
 * so it relies on setChannel having run first. Failures and start events are ignored.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.LiveNewArticleAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.list.NoScrollListview;

import app.bridge.AppRouter;

import java.util.List;

import app.live2.ArticleListRequest;

public class LiveNewsView extends LinearLayout {

    public TextView channelTitle;
    public TextView moreButton;
    public NoScrollListview articleList;
    public LiveNewArticleAdapter articleAdapter;
    public ArticleListRequest articleLoader;
    public Context context;

    public LiveNewsView(Context context) {
        this(context,null);
    }

    public LiveNewsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LiveNewsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr,0);
    }

    public LiveNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Kept so reloadArticles can rebuild the same request; both stay 0 until setChannel sets them.
     */
    public int channelId;
    public int articleSize;

    /**
     * 设置栏目和文章参数
     */
    public void setChannel(int channelId,String title, int articleSize, int screenWidth) {
        this.channelId = channelId;
        this.articleSize = articleSize;

        // The adapter needs screenWidth, so it can only be built here. The load callback from
        // initView writes into articleAdapter, which stays null until this method runs.
        articleAdapter = new LiveNewArticleAdapter(context, screenWidth);
        // Two columns, with SpaceItemDecoration(12) spacing between cells.
        articleList.setLayoutManager(new GridLayoutManager(context, 2));
        articleList.addItemDecoration(new SpaceItemDecoration(12));
        articleList.setAdapter(articleAdapter);

        channelTitle.setText(title);

        //加载文章
        ElemArtParam param = new ElemArtParam();
        param.setSize(articleSize);
        param.setChannelId(channelId);
        param.setNeedpic(true);
        param.setOrderType(1);
        articleLoader.requestArticles(param);

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click hands the router the channel id and title captured from this
                // setChannel call.
                AppRouter.reportPage(context, channelId, title);
            }
        });
    }

    /**
     * 初始化视图
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_live_news,this);

        articleList = findViewById(R.id.article_list);
        moreButton = findViewById(R.id.article_more);
        channelTitle = findViewById(R.id.channel_title);

        // Created once per view and reused by every requestArticles call, so each successful load
        // replaces the adapter's articles with the new list.
        articleLoader = new ArticleListRequest(context, null, new ArticleListRequest.ArticleListCallback() {
            @Override
            public void onSuccess(List<Article> data) {
                articleAdapter.setArticles(data);
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void reloadArticles() {
        //加载文章
        ElemArtParam param = new ElemArtParam();
        param.setSize(articleSize);
        param.setChannelId(channelId);
        param.setNeedpic(true);
        param.setOrderType(1);
        articleLoader.requestArticles(param);
    }
}
