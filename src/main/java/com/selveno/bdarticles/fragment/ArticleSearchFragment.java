/*
 * Searches articles by a text query and shows the results 20 per page, with pull-to-refresh
 * starting again at page 1 and load-more continuing from the current page. Both paths go through
 * requestPage, which builds one ArticleGroupLoader on first use and reuses it. Its callbacks
 * replace the list on page 1 and append on later pages, then advance the page after a non-empty
 * result, and onComplete stops both indicators and toggles the empty view. onMessage swaps in a
 * new query and triggers a refresh so results restart from page 1.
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
import com.selveno.bdarticles.adapter.SearchArticleAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.toast.ToastUtil;

import app.article.ArticleGroupLoader;

import callback.RoomListListener;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class ArticleSearchFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    /**
     * The next page to request, counted from 1; onSuccess advances it only after a non-empty
     * result.
     */
    private int page = 1;
    /**
     * Number of results asked for per request.
     */
    private int pageSize = 20;
    private RecyclerView recyclerView;
    private SearchArticleAdapter searchAdapter;
    private CustomSmartRefreshLayout refreshLayout;
    /**
     * The query, which comes from the arguments, from saved state or from onMessage.
     */
    private String text;
    private ArticleGroupLoader groupLoader;
    private TextView noInfoView;

    /**
     * Stores the query under "text", the key initArguments reads.
     */
    public static ArticleSearchFragment newInstance(String text) {
        ArticleSearchFragment fragment = new ArticleSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPageResume() {

    }



    private void requestPage() {
        if (activity == null)
            return;
        // The loader is created once and reused, and its callbacks read page and the adapter at
        // the time a result arrives.
        if (groupLoader == null) {
            groupLoader = new ArticleGroupLoader(activity, this, new RoomListListener<Article>() {
                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showToast(msg);
                }

                @Override
                public void onComplete() {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // This shows the no-info view when the adapter holds nothing after a load,
                    // and hides it otherwise.
                    noInfoView.setVisibility(searchAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onSuccess(List<Article> rooms) {
                    // Page 1 means a fresh search, so results replace the list; for example, a
                    // refresh returning 20 items replaces the list and moves page to 2, and the
                    // next load-more appends.
                    if (page == 1) {
                        searchAdapter.setArticles(rooms);
                    } else {
                        searchAdapter.appendArticles(rooms);
                    }

                    // An empty result keeps page unchanged, so a later load-more asks for the same
                    // page again.
                    if (rooms.size() > 0) {
                        page++;
                    }
                }
            });
        }
        // Uses the current query, so text changed by onMessage applies to the next request.
        groupLoader.loadGroup(text, page, pageSize);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_article_search;
    }

    @Override
    public void initArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            text = arguments.getString("text");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the query written by onSaveInstanceState.
            text = savedInstanceState.getString("text");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", text);
    }

    @Override
    public void initData() {
        page = 1;
        // The adapter must exist before the first result, since onSuccess and onComplete use it
        // without a null check.
        searchAdapter = new SearchArticleAdapter(activity);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        // Starts the first search through onRefresh, so the listeners must already be set above.
        refreshLayout.autoRefresh();

    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.search_list);
        refreshLayout = view.findViewById(R.id.search_refresh);
        noInfoView = view.findViewById(R.id.no_info);
    }

    @Override
    public void onMessage(String key) {
        text = key;
        // Before initView has run the layout is null, and only the query is updated for the first
        // load to use.
        if (refreshLayout != null)refreshLayout.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Continues from the current page with the current query.
        requestPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts at page 1 so onSuccess replaces the old results.
        page = 1;
        requestPage();
    }

}
