/*
 * A paged meeting list built on a refresh layout and a MeetingListPresenter. Pull-to-refresh and
 * refresh() set page back to 1, and load-more increments page before requesting it. Results come
 * back through the presenter callback, which reads the same page field. The page in effect when
 * the answer arrives therefore decides whether the adapter data is replaced or appended to.
 * onLoadFinished stops both the refresh and the load-more indicators, whichever one was running.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.adapter.MeetingListAdapter;
import com.selveno.bdrtc.entity.MeetingItem;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import app.toast.ToastUtil;
import meeting.client.MeetingListPresenter;

/**
 * The user's meetings, page by page: pull to reload from the first page, load more appends the
 * next one.
 */
public class MeetingListView extends FrameLayout implements OnRefreshListener, OnLoadMoreListener {
    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView listView;
    public MeetingListAdapter adapter;
    public MeetingListPresenter presenter;
    /**
     * 1-based index of the page last requested. It changes before the answer arrives and is rolled
     * back when a later page fails.
     */
    public int page = 1;
    public int pageSize = 10;

    public MeetingListView(Context context) {
        super(context);
        init(context);
    }

    public MeetingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeetingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_meeting_list, this);
        refreshLayout = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        adapter = new MeetingListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        presenter = new MeetingListPresenter(context, new MeetingListPresenter.MeetingListView2() {
            @Override
            public void onLoadFinished() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onMeetingsLoaded(List<MeetingItem> list) {
                // Page 1 replaces the list, so a refresh drops the pages loaded earlier. Any later
                // page is appended.
                if (page == 1) {
                    adapter.resetMeetings(list);
                } else {
                    adapter.addMeetings(list);
                }
                // A short page is the last one.
                refreshLayout.setEnableLoadMore(list != null && list.size() >= pageSize);
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                // Rolling back means the next load-more asks for the same page again. If page 3
                // fails, page returns to 2 and the retry requests 3 again. A failure on the first
                // page leaves page at 1.
                if (page > 1) {
                    page--;
                }
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Reloads from the first page.
     */
    public void refresh() {
        // Setting page back before the request also makes the reply replace the adapter data
        // instead of appending to it.
        page = 1;
        presenter.loadMeetings(page, pageSize);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The pre-increment sends the new number: from page 1 this requests page 2, and page stays
        // 2 afterwards.
        presenter.loadMeetings(++page, pageSize);
    }
}
