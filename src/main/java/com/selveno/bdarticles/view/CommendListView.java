/*
 * A comment list with pull-to-refresh and load-more that fetches pages of 10 comments through a
 * CommentLoader for articleId and divisionColumn. The view registers itself as both refresh
 * listeners, so each gesture calls loadPage with the shared page counter. The loader's onLoaded
 * callback replaces the adapter's items on page 1 and appends them on later pages. It also moves
 * page forward and switches between the list and the empty view. Nothing in this class sets
 * articleId or divisionColumn, so callers assign them before loading.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CommentAdapter;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.article.CommentLoader;

import app.toast.ToastUtil;

public class CommendListView extends LinearLayout implements OnRefreshListener, OnLoadMoreListener {

    public CustomSmartRefreshLayout refreshLayout;

    public RecyclerView commentList;

    public NoCommentView noCommentView;

    public CommentAdapter adapter;

    public CommentLoader presenter;

    public String articleId;

    public String divisionColumn;

    /**
     * The next page to request, starting at 1. It advances in onLoaded only when a page returns
     * items, so after an empty page the same page is requested again on the next load-more.
     */
    public int page = 1;

    public CommendListView(Context context) {
        super(context);
        initView(context);
    }

    public CommendListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes onLoaded replace the list rather than append to it.
        page = 1;
        presenter.loadPage(page,10,articleId, divisionColumn);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the current value of page, which onLoaded has already moved past the last
        // non-empty page.
        presenter.loadPage(page,10,articleId, divisionColumn);
    }

    public final void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_comment_list,this);
        refreshLayout = findViewById(R.id.comment_refresh);
        commentList = findViewById(R.id.comment_list);
        noCommentView = findViewById(R.id.no_comment);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new CommentAdapter(context);
        commentList.setLayoutManager(new LinearLayoutManager(context));
        commentList.setAdapter(adapter);
        // The listener methods run after a loadPage call. onFinish ends both the refresh and the
        // load-more animation, whichever gesture started the request.
        presenter = new CommentLoader(context, null, new CommentLoader.CommentLoadListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(errMsg);
            }

            @Override
            public void onFinish() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onLoaded(List<Comment> comments) {
                // After pages 1 and 2 have loaded, page is 3, so a third result is appended; a
                // refresh sets it back to 1 before loading.
                if (page == 1) {
                    adapter.replaceComments(comments);
                } else {
                    adapter.addComments(comments);
                }
                if (comments.size() > 0) {
                    page++;
                }
                // With no items at all, the empty view shows and false is passed to setEnableLoadMore and setEnableRefresh;
                // otherwise it is true.
                if (adapter.getItemCount() == 0) {
                    noCommentView.setVisibility(VISIBLE);
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setEnableRefresh(false);
                }else{
                    noCommentView.setVisibility(GONE);
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.setEnableRefresh(true);
                }
            }
        });
    }

}
