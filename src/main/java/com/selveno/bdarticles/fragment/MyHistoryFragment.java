/*
 * Shows the user's reading history as a paged list of articles that supports pull-to-refresh and
 * load-more. initView looks up the views. initData connects the refresh layout and RecyclerView to
 * an ArticleAdapter backed by mArticleList, then starts the first load. Both gestures go through
 * loadData, which requests pages of 10 records and either replaces or appends the adapter's
 * articles. mPage is the shared cursor: a refresh resets it to 1, and it advances only when a page
 * comes back non-empty. An EventBus subscription, registered in initArguments and dropped in
 * onDestroy, raises the read count of matching articles.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import api.HistoryApi;

import data.holder.StringHolder;

import app.network.RetrofitManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

public class MyHistoryFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public RecyclerView mRecyclerView;
    public CustomSmartRefreshLayout mRefreshLayout;
    public LoadingView mLoadingView;
    public TextView mNoDataView;
    public ArticleAdapter mAdapter;
    public LinearLayoutManager mLayoutManager;
    /**
     * Next page to request, starting at 1. loadData reads it and onSuccess advances it, so after
     * page 1 returns 10 records it becomes 2 and the next load-more asks for page 2.
     */
    public int mPage = 1;
    /**
     * Backing list handed to the adapter in initData; later content changes go through the
     * adapter's setArticles and appendArticles.
     */
    public final List<Article> mArticleList = new ArrayList<>();

    /**
     * Runs on the main thread, so the adapter can be touched directly. Each loaded article whose
     * id equals the event text gets its read count raised by one, and the adapter is notified
     * after each match. If the adapter has not been created yet, the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(StringHolder holder) {
        if (mAdapter != null) {
            List<Article> articles = mAdapter.getArticles();
            for (Article article : articles) {
                if (article.getId().equals(holder.getText())) {
                    article.setReadedNum(article.getReadedNum() + 1L);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_history;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        // The isRegistered check stops a repeated call from registering this subscriber a second
        // time, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps read events from reaching a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setEnableLoadMore(true);
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ArticleAdapter(mArticleList, activity, false, false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerLine(activity, 12));

        // mPage is still 1 and isRefresh is false, so the first result is appended to the empty
        // list.
        loadData(false);
    }

    public final void loadData(boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts from page 1, while a load-more keeps the current mPage.
            this.mPage = 1;
        }
        // The request runs on the io scheduler and results arrive on the main thread. AutoDispose
        // ties the subscription to this fragment's lifecycle, so the callbacks stop once that
        // scope ends.
        RetrofitManager.getInstance(this.activity).getRetrofit().create(HistoryApi.class).
                getHistory(this.mPage, 10).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this))).
                subscribe(new BaseObserver<Result<PageItem<Article>>>(this.activity) {
                    @Override
                    public void onParseError() {
                        super.onParseError();
                    }

                    @Override
                    public void onConnectError() {

                    }

                    @Override
                    public void onSuccess(Result<PageItem<Article>> result) {
                        // Any code other than 200 leaves both the list and mPage unchanged.
                        if (!(result.getCode() == 200))
                            return;

                        List<Article> articles = result.getData().getRecords();
                        if (isRefresh) {
                            // mPage was reset to 1 for the refresh, so a non-empty first page
                            // moves it to 2. An empty page leaves it at 1 and the adapter is given
                            // the empty list.
                            if (articles.size() > 0) {
                                mPage++;
                            }
                            mAdapter.setArticles(articles);
                        } else {
                            // An empty page does not advance mPage, so the next load-more asks for
                            // the same page again.
                            if (articles.size() > 0) {
                                mPage++;
                            }
                            mAdapter.appendArticles(articles);
                        }
                    }

                    @Override
                    public void onFinished() {
                        MyHistoryFragment.this.mRefreshLayout.finishRefresh();
                        MyHistoryFragment.this.mRefreshLayout.finishLoadMore();
                        // The loading view is hidden only while it is still visible, so later
                        // loads skip the call.
                        if (MyHistoryFragment.this.mLoadingView.getVisibility() == View.VISIBLE) {
                            MyHistoryFragment.this.mLoadingView.hide();
                        }
                        // The empty-state text shows only when the adapter holds no items after
                        // this load.
                        MyHistoryFragment.this.mNoDataView.setVisibility(MyHistoryFragment.this.mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    public void initView(View view) {
        this.mRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        this.mRecyclerView = view.findViewById(R.id.artlist);
        this.mLoadingView = view.findViewById(R.id.loading);
        this.mNoDataView = view.findViewById(R.id.no_data);
    }

    @Override
    public void onPageResume() {

    }
}
