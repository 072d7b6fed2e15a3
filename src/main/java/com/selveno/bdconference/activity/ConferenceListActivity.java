/*
 * Shows the user's conferences in a paged list with pull-to-refresh and load-more, and opens
 * ConferenceCreateActivity from its new-conference button. Both the refresh and the load-more
 * handlers call ConferenceLoader.load with the shared page counter. The loader's callback appends
 * items, advances the counter and ends the refresh layout's loading states. A refresh resets the
 * counter to 1 and clears the adapter before loading. The list refreshes automatically once the
 * login check passes, and again each time the activity is restarted.
 */
package com.selveno.bdconference.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.adapter.ConferenceListAdapter;
import conference.ConferenceLoader;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.view.CommonTitleView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.theme3.StatusBarUtil;

public class ConferenceListActivity extends NeedLoginActivity implements OnRefreshListener, OnLoadMoreListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ConferenceListActivity.class));
    }

    public CommonTitleView titleView;
    public LinearLayout newConferenceButton;
    public RecyclerView listView;
    public CustomSmartRefreshLayout refreshLayout;

    public ConferenceListAdapter adapter;
    public ConferenceLoader conferenceLoader;

    @Override
    public void initViews() {
        titleView.setTitle("会议列表");
        titleView.setCallback(new CommonTitleView.TitleCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        newConferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConferenceCreateActivity.start(ConferenceListActivity.this);
            }
        });

        conferenceLoader = new ConferenceLoader(this, new ConferenceLoader.LoadCallback() {
            @Override
            public void onFinished() {
                // Runs when every request has ended, whether it is a refresh or a next page.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoaded(List<ConferenceItem> conferenceItems) {
                // The counter advances only when a page brings items. For example, after 15 items
                // arrive for page 1, the next load-more asks for page 2. An empty or null result
                // leaves the counter where it is, so the next load-more asks for the same page
                // again.
                if (conferenceItems != null && conferenceItems.size() > 0) {
                    adapter.addItems(conferenceItems);
                    page++;
                }
                // Both finish calls are made because this callback cannot tell whether a refresh
                // or a load-more started the request.
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Passing false marks the refresh or load-more as failed. The page counter is left
                // unchanged, so a retry requests the same page.
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishRefresh(false);
            }
        });

        // The activity itself is registered for both callbacks, which arrive in onLoadMore and onRefresh below.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConferenceListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_conference_list);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        titleView = findViewById(R.id.title_view);
        newConferenceButton = findViewById(R.id.new_conference);
        listView = findViewById(R.id.conference_list);
        refreshLayout = findViewById(R.id.refresh);
    }

    @Override
    public void onLoginChecked() {
        // autoRefresh triggers onRefresh through the listener registered in initViews, so the
        // first page loads only after the login check.
        refreshLayout.autoRefresh();
    }

    /**
     * Next page to request, starting at 1. onRefresh resets it and each non-empty load advances it
     * by one. pageSize is sent with every request.
     */
    public int page = 1;
    public int pageSize = 15;

    // 加载下一页
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (conferenceLoader != null) {
            conferenceLoader.load(page, pageSize);
        }
    }

    // 刷新，从第一页重新加载
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // The adapter is cleared before the request is sent. The list therefore stays empty until
        // page 1 arrives, and stays empty if that request fails.
        adapter.clear();
        if (conferenceLoader != null) {
            conferenceLoader.load(page, pageSize);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Rebuilds the list from page 1 each time the activity returns after being stopped.
        refreshLayout.autoRefresh();
    }
}
