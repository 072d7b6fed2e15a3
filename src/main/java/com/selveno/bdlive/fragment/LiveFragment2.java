/*
 * Builds a live page from a config JSON: optional TV and broadcast program views plus one
 * LiveNewsView per channel id. initArguments parses the config into fields and keeps defaults for
 * absent keys, and initView binds the views. initData then passes those fields to the program
 * views, creates the channel views and hides the loading view. Pull-to-refresh reloads the program
 * views and every existing channel view in place, and the more-articles button opens a report page
 * for the first channel. Scrolls and idle periods of more than two seconds go to the listener,
 * with the idle check running on a one-second scheduler that onDestroyView shuts down.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.view.BroadcastProgramView;
import com.selveno.bdlive.view.LiveNewsView;
import com.selveno.bdlive.view.TVProgramView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.bridge.AppRouter;

import dimen.DimenUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import number.NumberUtil;

public class LiveFragment2 extends BaseFragment implements View.OnClickListener, OnRefreshListener {

    public CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    public NestedScrollView scrollView;
    public TVProgramView tvProgramView;
    public BroadcastProgramView broadcastProgramView;
    public LinearLayout moreArticle;
    public LinearLayout channelsLayout;

    /**
     * Passed unchanged to tvProgramView.setData; tv stays null and showTvProgram false when their
     * keys are absent.
     */
    public String tv;
    public boolean showTvProgram;
    /**
     * Defaults used when the config lacks "tv_count_per_line" or "tv_playing_icon".
     */
    public int tvCountPerLine = 2;
    public int tvPlayingIcon = 0;

    /**
     * Passed to broadcastProgramView.load on each initData and refresh.
     */
    public String broadcast;
    public boolean showBroadcastProgram;

    /**
     * Comma-separated channel ids. For example, "12,34" yields two LiveNewsViews, and channelNames
     * holds their names in the same order.
     */
    public String channels;

    public String channelNames;



    /**
     * Number handed to every LiveNewsView.setChannel; stays 6 unless the config has "count".
     */
    public int count = 6;

    public ScheduledExecutorService scheduler;
    /**
     * Volatile because the scroll listener writes it while the scheduler thread reads it.
     */
    public volatile long lastScrollTime;

    public static LiveFragment2 newInstance(Bundle bundle) {
        LiveFragment2 liveFragment2 = new LiveFragment2();
        liveFragment2.setArguments(bundle);
        return liveFragment2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live2;
    }

    @Override
    public void initArguments(Bundle params) {
        if (params != null) {
            String configJson = params.getString("config");
            // A JSONException, such as a non-integer "tvProgram", is caught. Fields assigned
            // before it keep their values, and the rest stay at their defaults.
            try {
                JSONObject config = new JSONObject(configJson);
                if (config.has("tv")) {
                    tv = config.getString("tv");
                }

                if (config.has("broadcast")) {
                    broadcast = config.getString("broadcast");
                }

                // The plural key takes precedence: if both "channels" and "channel" are present,
                // only "channels" is read. channelNames follows the same rule.
                if (config.has("channels")) {
                    channels = config.getString("channels");
                }else if(config.has("channel")){
                    channels = config.getString("channel");
                }

                if (config.has("tvProgram")) {
                    // Only the value 1 shows the program list; any other integer hides it.
                    showTvProgram = config.getInt("tvProgram") == 1;
                }

                if (config.has("broadcastProgram")) {
                    showBroadcastProgram = config.getInt("broadcastProgram") == 1;
                }

                if(config.has("channelNames")){
                    channelNames = config.getString("channelNames");
                }else if(config.has("channelName")){
                    channelNames = config.getString("channelName");
                }

                if(config.has("tv_count_per_line")){
                    tvCountPerLine = config.getInt("tv_count_per_line");
                }

                if(config.has("tv_playing_icon")){
                    tvPlayingIcon = config.getInt("tv_playing_icon");
                }

                if(config.has("count")){
                    count = config.getInt("count");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        scrollView = rootView.findViewById(R.id.scroll);
        loadingView = rootView.findViewById(R.id.loading);
        moreArticle = rootView.findViewById(R.id.more_article);
        tvProgramView = rootView.findViewById(R.id.tv_program);
        broadcastProgramView = rootView.findViewById(R.id.broadcast_program);
        channelsLayout = rootView.findViewById(R.id.channels);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);

        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Same idle check as the scroll listener's counterpart: after more than 2000 ms without
        // scrolling, every one-second tick reports false.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2000L) {
                    if(listener != null){
                        listener.onScrollChanged(false, LiveFragment2.this);
                    }
                }
            }
        },1, 1,TimeUnit.SECONDS);



        // Each scroll resets the idle clock and reports true to the listener.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                lastScrollTime = System.currentTimeMillis();
                //滚动了的时候通知刷新
                if (listener != null) {
                    listener.onScrollChanged(true, LiveFragment2.this);
                }
            }
        });


        moreArticle.setOnClickListener(this);

        // The program views get the parsed config directly; refresh repeats these two calls.
        tvProgramView.setData(tv, showTvProgram, tvCountPerLine, tvPlayingIcon);

        broadcastProgramView.load(broadcast, showBroadcastProgram);


        // The config must have set channels by this point, because split on null throws. Missing
        // channelNames give empty names.
        String[] names = channelNames != null ? channelNames.split(",") : new String[0];
        String[] channelIds = channels.split(",");
        // The screen width is passed to every channel view.
        int width = DimenUtil.getScreenWidth(activity);

        int len = channelIds.length;
        for(int i=0;i<len;i++){
            LiveNewsView liveNewsView = new LiveNewsView(getActivity());
            // Ids that NumberUtil.parseInt cannot read get the fallback -999 and are skipped, but
            // the index still advances, so names stay aligned by position. For example, ids
            // "5,x,7" with names "A,B,C" give views 5/A and 7/C.
            int channelId = NumberUtil.parseInt(channelIds[i], -999);
            if(channelId != -999){
                // When there are fewer names than ids, the remaining channels get an empty name.
                liveNewsView.setChannel(channelId,names.length>i ? names[i] : "",count,width);
                channelsLayout.addView(liveNewsView);
            }
        }

        //只有一个channel的情况显示查看更多
        if(channelIds.length == 1){
            moreArticle.setVisibility(View.VISIBLE);
        }else{
            moreArticle.setVisibility(View.GONE);
        }

        // The loading view is hidden as soon as the views are set up, without waiting for their
        // content.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unlike LiveFragment, this shuts the scheduler down after the base class's onDestroyView.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onClick(View v) {

        // Only the first id and name are used. With channelNames null, names is {""}, so the page
        // gets an empty name, and an unreadable first id is passed as -999.
        String[] names = channelNames != null ? channelNames.split(",") : new String[]{""};
        String[] channelIds = channels.split(",");
        int channelId = NumberUtil.parseInt(channelIds[0],-999);
        AppRouter.reportPage(activity, channelId, names[0]);
    }

    /**
     * Repeats the initData program loads and reloads the existing LiveNewsView children without
     * re-parsing channels, then calls refreshLayout.finishRefresh().
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        tvProgramView.setData(tv, showTvProgram, tvCountPerLine, tvPlayingIcon);

        broadcastProgramView.load(broadcast, showBroadcastProgram);

        // Only LiveNewsView children are reloaded; any other child of channelsLayout is left
        // alone.
        for (int i=0; i<channelsLayout.getChildCount(); i++) {
            View itemView = channelsLayout.getChildAt(i);
            if (itemView instanceof LiveNewsView) {
                ((LiveNewsView) itemView).reloadArticles();
            }
        }

        refreshLayout.finishRefresh();
    }
}
