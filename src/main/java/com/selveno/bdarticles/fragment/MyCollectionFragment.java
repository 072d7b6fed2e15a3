/*
 * Shows the user's collected articles as a paged list with pull-to-refresh and load-more. initData
 * builds the adapter and view pool and requests the first page. Refresh and load-more both call
 * loadCollections, which resets page on refresh and advances it after each non-empty page. A
 * no-data view is shown whenever a finished request leaves the adapter empty. A StringHolder event
 * carrying an article id adds one to that article's read count, and the EventBus subscription
 * lasts from initArguments to onDestroy.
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

import api.CollectionApi;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import data.holder.StringHolder;
import app.network.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

public class MyCollectionFragment extends BaseFragment
        implements OnRefreshListener, OnLoadMoreListener {

    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView noDataView;
    public ArticleAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Next page to request, 10 items per page; an empty answer leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    public int page = 1;
    public final List<Article> articles = new ArrayList<>();
    public LoadingView loadingView;

    public MyCollectionFragment() {

    }

    /**
     * A refresh starts again from page 1, and its answer replaces the list, even when empty.
     */
    public final void loadCollections(boolean clearPrevious) {
        if (clearPrevious) {
            page = 1;
        }
        // The request runs on an IO thread, the answer is handled on the main thread, and the
        // subscription is disposed with this fragment's lifecycle.
        RetrofitManager.getInstance(getActivity()).getRetrofit()
                .create(CollectionApi.class).getCollections(page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<PageItem<Article>>>(getActivity()) {
                    @Override
                    public void onConnectError() {

                    }

                    @Override
                    public void onFinished() {
                        // Both indicators are ended because either a refresh or a load-more may
                        // have started this request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            loadingView.hide();
                        }
                        // Example: a refresh that returns no items replaces the list with an empty
                        // one, the adapter counts 0, and the no-data view appears; any item hides
                        // it again.
                        noDataView.setVisibility(MyCollectionFragment.this.adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onParseError() {
                        super.onParseError();
                    }

                    @Override
                    public void onSuccess(Result<PageItem<Article>> result) {
                        // A non-200 answer changes neither the list nor page.
                        if (result.getCode() != 200) {
                             return;
                        }
                        List<Article> items = result.getData().getRecords();
                        if (clearPrevious) {
                            adapter.setArticles(items);
                            // Example: a refresh sets page to 1, and a non-empty answer moves it
                            // to 2, so the next load-more asks for page 2.
                            if (items.size() > 0) {
                                page++;
                            }
                        } else {
                            adapter.appendArticles(items);

                            if (items.size() > 0) {
                                page++;
                            }
                        }
                    }
                });
    }

    // Reload from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        loadCollections(true);
    }

    // Load the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        loadCollections(false);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(StringHolder event) {
        if(adapter != null) {
            // Each article whose id matches the event text gets one more read, and the whole list
            // is redrawn after each match.
            for (Article article : adapter.getArticles()) {
                if (article.getId().equals(event.getText())) {
                    article.setReadedNum(article.getReadedNum() + 1L);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_collection;
    }

    @Override
    public void initArguments(Bundle args) {
        // The guard avoids the exception EventBus throws when the same subscriber is registered
        // twice.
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

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void initData() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleAdapter(articles, activity, false, false);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Each layout id is used as a view type with a limit of 0, so holders of these four types
        // are not kept in this pool for reuse.
        recycledViewPool.setMaxRecycledViews(R.layout.article_small_pic, 0);
        recycledViewPool.setMaxRecycledViews(R.layout.article_long_pic, 0);
        recycledViewPool.setMaxRecycledViews(R.layout.article_video, 0);
        recycledViewPool.setMaxRecycledViews(R.layout.article_three_pic, 0);

        recyclerView.setRecycledViewPool(recycledViewPool);

        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerLine(activity, 12));
        // The first load appends to the empty list while page is still 1.
        loadCollections(false);
    }

    @Override
    public void initView(View view) {
        // initData uses these views, so they have to be bound before it runs.
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.artlist);
        loadingView = view.findViewById(R.id.loading);
        noDataView = view.findViewById(R.id.no_data);
    }

}
