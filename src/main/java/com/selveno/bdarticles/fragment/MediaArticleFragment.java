/*
 * Shows a pull-to-refresh, paged list of articles for one media source, fetched from MediaApi ten
 * records at a time and shown by ArticleAdapter. initView binds the views and initData wires the
 * refresh layout, adapter and EventBus. onRefresh, onLoadMore and onPageResume then all call
 * loadArticles, and these share the page counter and the adapter. A refresh resets page to 1 and
 * replaces the list, while every other load appends. The media id and area flag come from the
 * arguments or, after recreation, from saved state, and read-count events from EventBus update
 * rows in place.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.RetrofitManager;
import article.ReadSettings;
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
import com.google.android.material.appbar.AppBarLayout;

import data.holder.StringHolder;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import api.MediaApi;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

public class MediaArticleFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Sent as the first argument of every article request; read from the "mediaId" argument and
     * kept through saved state.
     */
    private String mediaId;
    /**
     * Passed as the last request parameter; stays false unless the arguments or saved state set
     * it.
     */
    private boolean isArea = false;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CustomSmartRefreshLayout refreshLayout;
    private LoadingView loadingView;

    /**
     * Next page to request, starting at 1. It advances only when a response holds at least one
     * record, so an empty page is asked for again on the next load-more.
     */
    private int page = 1;
    /**
     * Given to the adapter at construction; later results reach the adapter through setArticles
     * and appendArticles, not through this field.
     */
    private final List<Article> articles = new ArrayList<>();
    private ArticleAdapter adapter;

    /**
     * Requests the current page on the IO scheduler and handles the reply on the main thread, with
     * AutoDispose disposing the subscription when this fragment's lifecycle scope ends. isRefresh
     * chooses between replacing and appending.
     */
    private void loadArticles(boolean isRefresh) {
        // Both RetrofitManager and the observer need the activity, so with no activity nothing is
        // requested.
        if(activity == null){
            return;
        }
        MediaApi api = RetrofitManager.getInstance(activity).getRetrofit().create(MediaApi.class);
        // Arguments in order: media id, a fixed 1, current page, page size 10, area flag.
        api.getMediaArticles(mediaId, 1, page, 10, isArea).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<PageItem<Article>>>(activity){
                    @Override
                    public void onSuccess(Result<PageItem<Article>> articleResult) {
                        // A non-200 code ends only the load-more state and leaves both the list
                        // and page unchanged.
                        if(articleResult.getCode() != 200){
                            refreshLayout.finishLoadMore(false);
                            return;
                        }
                        List<Article> list = articleResult.getData().getRecords();
                        // Example: page is 1 and ten records arrive, so page becomes 2 and the
                        // next load-more asks for page 2; an empty reply then leaves page at 2.
                        if(list.size() > 0){
                            page++;
                        }
                        // A refresh replaces the adapter contents. Otherwise the records are
                        // appended, and an empty append marks the end of data in the refresh
                        // layout.
                        if(isRefresh){
                            adapter.setArticles(list);
                            refreshLayout.finishRefresh(true);
                        }else{
                            adapter.appendArticles(list);
                            refreshLayout.finishLoadMore(true);
                            if(list.size() == 0){
                                refreshLayout.setNoMoreData(true);
                            }
                        }
                    }

                    @Override
                    public void onConnectError() {
                        // Closes both the refresh and load-more states, whichever one started the
                        // request.
                        refreshLayout.finishLoadMore(false);
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onFinished() {
                        // Load-more stays disabled from initData until a request finishes, so
                        // paging cannot start before a first load.
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishRefresh(false);
                        // Fades the loading overlay out over 500 ms, then sets it GONE so it no
                        // longer takes layout space.
                        loadingView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }

    /**
     * Required by AppBarLayout.OnOffsetChangedListener; offset changes are ignored.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadArticles(false);
    }

    /**
     * Resetting page before the call makes the refresh fetch the first page, whose records then
     * replace the list.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadArticles(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_article;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Without arguments, mediaId stays null and isArea stays false.
        if (bundle != null) {
            mediaId = bundle.getString("mediaId");
            isArea = bundle.getBoolean("isArea", false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values written by onSaveInstanceState when the fragment is recreated.
        if (savedInstanceState != null) {
            mediaId = savedInstanceState.getString("mediaId");
            isArea = savedInstanceState.getBoolean("isArea", false);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mediaId", mediaId);
        outState.putBoolean("isArea", isArea);
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onDestroy undoes it under the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more is turned back on in onFinished once the first request ends.
        refreshLayout.setEnableLoadMore(false);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        boolean isArtRead = ReadSettings.isArtRead(activity);
        // The read setting is passed for both of the adapter's boolean parameters.
        adapter = new ArticleAdapter(articles, activity, isArtRead, isArtRead);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity, 12));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.artlist);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        loadingView = view.findViewById(R.id.loading);
    }

    /**
     * Delivered on the main thread. The null check covers events that arrive before initData has
     * created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(StringHolder holder) {
        if (adapter != null) {
            adapter.updateReadNum(holder);
        }
    }

    /**
     * Each resume loads with isRefresh false, so results are appended from the current page rather
     * than replacing the list.
     */
    @Override
    public void onPageResume() {
        loadArticles(false);
    }
}
