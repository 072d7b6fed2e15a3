/*
 * Shows a paged list of hot live items in a RecyclerView with pull-to-refresh and load-more. page
 * is the shared cursor: it starts at 1, onRefresh resets it, and each successful non-empty
 * response advances it, so the next load-more asks for the following page. liveItems is handed to
 * the adapter; refresh results replace the adapter's items and load-more results append to them.
 * Load-more stays disabled until the first request finishes, and the loading view fades out after
 * each request.
 */
package com.selveno.bdlive.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.LiveListAdapter;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.live2.ProgramDomainApi;

import app.network.RetrofitManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

/**
 * 直播列表
 */
public class LiveListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public RecyclerView recyclerView;
    public LiveListAdapter adapter;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;

    /**
     * Backing list given to the adapter when it is created in initData.
     */
    public final List<HDLive> liveItems = new ArrayList<>();
    /**
     * Next page number to request, starting at 1.
     */
    public int page = 1;

    public static LiveListFragment newInstance(Bundle bundle) {
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_list;
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View root) {
        recyclerView = root.findViewById(R.id.recyclerview);
        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        loadingView = root.findViewById(R.id.loading);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Paired with setEnableLoadMore(true) in onFinished after each request.
        refreshLayout.setEnableLoadMore(false);
        // The first load passes false, so page 1 goes through the append path into an empty list
        // and ends with finishLoadMore(true).
        adapter = new LiveListAdapter(getActivity(), liveItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new VertSpaceItemDecoration(10));
        loadLives(false);
    }

    @Override
    public void onPageResume() {
    }

    /**
     * Requests 10 items per page. A refresh replaces the adapter's items, and a load-more appends
     * to them. Results with a code other than 200 leave the items unchanged and end the refresh or
     * load-more as failed.
     */
    public final void loadLives(boolean isRefresh) {
        // Runs on the io scheduler, delivers on the main thread, and is disposed at the fragment's
        // matching lifecycle end event.
        RetrofitManager.getInstance(getActivity()).getRetrofit().create(ProgramDomainApi.class)
                .fetchHotLives(page, 10).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<PageItem<HDLive>>>(getActivity()) {

                    @Override
                    public void onSuccess(Result<PageItem<HDLive>> result) {
                        // Both finish calls are made because this path does not know whether a
                        // refresh or a load-more started the request.
                        if (result.getCode() != 200) {
                            refreshLayout.finishLoadMore(false);
                            refreshLayout.finishRefresh(false);
                            return;
                        }
                        PageItem<HDLive> data = result.getData();
                        List<HDLive> newItems = data.getRecords();
                        // Example: page is 3 and 10 records arrive, so page becomes 4; if none
                        // arrive, page stays 3 and the next load asks for page 3 again.
                        if (newItems != null && newItems.size() > 0) {
                            page = page + 1;
                        }
                        // isRefresh is captured from the call, so a refresh and a load-more in
                        // flight at the same time each finish their own state.
                        if (isRefresh) {
                            adapter.setItems(newItems);
                            refreshLayout.finishRefresh(true);
                        } else {
                            adapter.appendItems(newItems);
                            refreshLayout.finishLoadMore(true);
                            // setNoMoreData(true) is called only when a load-more returns no items.
                            if (newItems == null || newItems.size() == 0) {
                                refreshLayout.setNoMoreData(true);
                            }
                        }
                    }

                    // On a network error page is unchanged, so the next attempt repeats the same
                    // page.
                    @Override
                    public void onConnectError() {
                        refreshLayout.finishLoadMore(false);
                        refreshLayout.finishRefresh(false);
                    }

                    // Keeps the base observer's parse-error handling, then ends both states as
                    // failed.
                    @Override
                    public void onParseError() {
                        super.onParseError();
                        refreshLayout.finishLoadMore(false);
                        refreshLayout.finishRefresh(false);
                    }

                    // After the first fade, alpha is already 0, so later fades change nothing
                    // visible and only set GONE again.
                    @Override
                    public void onFinished() {
                        loadingView.animate().alpha(0.0F).setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        loadingView.setVisibility(View.GONE);
                                    }
                                });
                        refreshLayout.setEnableLoadMore(true);
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the refresh fetch the first page, whose items then replace the
        // list.
        page = 1;
        loadLives(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the current value of page, which the last non-empty success advanced.
        loadLives(false);
    }
}
