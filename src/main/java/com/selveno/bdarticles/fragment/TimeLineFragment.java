/*
 * Shows one channel's articles in a refreshable list grouped under timeline date entries. The
 * channel id comes straight from the arguments when type is 1, as newInstanceForChannel sets up,
 * and otherwise from the "id" key of a config JSON string. initData first loads the channel
 * through ChannelLoader, and only a non-null channel starts the first timeline request through
 * ArticleTimelineLoader. After that, load-more asks for the next page and pull-to-refresh resets
 * to page 1. The shared page counter decides whether incoming timeline results replace or extend
 * the adapter's list.
 */
package com.selveno.bdarticles.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.TimeLineAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.TimeLineResult;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import app.article.ArticleTimelineLoader;
import app.article.ChannelLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.theme3.ThemeStore;

import app.toast.ToastUtil;

/**
 * 频道 带时间轴的纵向排列新闻列表
 */
public class TimeLineFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public RecyclerView recyclerView;
    public LoadingView loadingView;
    public CustomSmartRefreshLayout refreshLayout;
    public TimeLineAdapter adapter;
    public View verticalTimeLine;

    public ChannelLoader channelLoader;
    public ArticleTimelineLoader articleFetcher;

    /**
     * Next timeline page to request. It is reset to 1 by initData and onRefresh and moves forward
     * only when a non-empty page arrives, so after an empty reply the next load-more asks for the
     * same page again.
     */
    public int page = 1;
    public int channelId;

    public static TimeLineFragment newInstanceForChannel(int channelId) {

        Bundle bundle = new Bundle();
        bundle.putInt("id", channelId);
        bundle.putInt("type", 1);

        TimeLineFragment fragment = new TimeLineFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public static TimeLineFragment newInstance(Bundle args) {

        TimeLineFragment fragment = new TimeLineFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_time_line;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.list);
        refreshLayout = view.findViewById(R.id.refresh);
        loadingView = view.findViewById(R.id.loading);
        verticalTimeLine = view.findViewById(R.id.vert_time_line);
    }

    @Override
    public void initArguments(@Nullable Bundle arguments) {

        if (arguments != null) {
            // A missing type reads as 0, so any type other than 1 takes the config path; if config
            // has no "id", channelId stays 0.
            int type = arguments.getInt("type", 0);
            if (type == 1) {
                channelId = arguments.getInt("id");
            } else {
                String configJson = arguments.getString("config");
                try {
                    JSONObject jsonObject = new JSONObject(configJson);
                    if (jsonObject.has("id")) {
                        channelId = jsonObject.getInt("id");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initData() {

        if (ThemeStore.isDarkTheme(activity)) {
            verticalTimeLine.setBackgroundColor(Color.parseColor("#999999"));
        }

        page = 1;

        // These callbacks use adapter, which is assigned further down before loadChannel starts
        // the first request.
        articleFetcher = new ArticleTimelineLoader(getActivity(), this, new ArticleTimelineLoader.LoadCallback() {
            @Override
            public void onArticles(List<Article> articles, int position) {
                adapter.addArticles(articles, position);
            }

            @Override
            public void onTimeline(List<TimeLineResult> timeLineResults) {
                // page is still 1 for the initial load and after a refresh, so those results
                // replace the list, while later pages are appended.
                if (page == 1) {
                    adapter.replaceTimeLines(timeLineResults);
                } else {
                    adapter.addTimeLines(timeLineResults);
                }

                if (timeLineResults.size() > 0) {
                    page++;
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onFinished() {
                // Both indicators are finished whichever one started the request, and the loading
                // view is hidden after the first completed load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }
        });

        channelLoader = new ChannelLoader(getActivity(),this, new ChannelLoader.ChannelCallback() {

            @Override
            public void onSuccess(Channel channel) {
                if (channel != null) {
                    // The channel name is passed to the adapter as the date suffix before any
                    // timeline rows arrive; the timeline itself is requested only from here.
                    adapter.setDateSuffix(channel.getName());

                    articleFetcher.loadTimeline(channelId, page, 6);
                } else {
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.hide();
                    }

                    ToastUtil.showToast("没有找到频道信息");
                }
            }

            @Override
            public void onError(int code, String message) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }

                ToastUtil.showToast(message);
            }
        });

        adapter = new TimeLineAdapter(getActivity());
        adapter.setClickListener(new TimeLineAdapter.AppendClickListener() {
            @Override
            public void onAppendClick(int position) {
                // The tapped row's publish date, page and size select which articles to fetch, and
                // position tells addArticles where to insert them.
                TimeLineResult timeLineResult = adapter.getItemAt(position);

                articleFetcher.loadArticles(
                        channelId,
                        timeLineResult.getPubDate(),
                        timeLineResult.getPage(),
                        timeLineResult.getSize(),
                        position);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // This is the only entry point of the load chain: channel first, then the timeline from
        // onSuccess.
        channelLoader.loadChannel(channelId);
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Requests whatever page the counter holds; it was already advanced by the previous
        // non-empty timeline result.
        articleFetcher.loadTimeline(channelId, page, 6);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Resetting before the request makes the onTimeline callback replace the list instead of
        // appending to it.
        page = 1;

        articleFetcher.loadTimeline(channelId, page, 6);
    }
}
