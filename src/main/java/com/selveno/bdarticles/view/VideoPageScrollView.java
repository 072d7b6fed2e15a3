/*
 * Builds the lower part of a video page, with an album, recommendations and a paged comment list
 * inside one scroll, and drives the comment paging through CommentLoader. loadComments stores the
 * article id and divcol, resets pageNum to 1 and loads all three sections; pull-to-refresh repeats
 * that call, and load-more fetches page pageNum. onLoaded picks replace or append from pageNum and
 * advances it only when a page had items. onFinish closes both refresh indicators whatever the
 * outcome.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CommentAdapter;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.article.CommentLoader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.toast.ToastUtil;

import java.util.List;

public class VideoPageScrollView extends LinearLayout
  implements OnRefreshListener, OnLoadMoreListener {

  private NestedScrollView outScroll;
  private RecyclerView commentList;

  private AlbumView albumView;
  private CommendView commendView;
  private NoCommentView noCommentView;

  private CustomSmartRefreshLayout refreshLayout;

  /**
   * Next page to request; starts at 1, is reset by loadComments and is raised only after a
   * non-empty page.
   */
  private int pageNum = 1;
  private int pageSize = 10;

  private CommentAdapter commentAdapter;
  private CommentLoader commentPresenter;
  private String articleId;
  private String divcol;
  private TextView commentTitle;


  public VideoPageScrollView(Context context) {
    this(context, null);
  }

  public VideoPageScrollView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoPageScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public VideoPageScrollView(Context context, AttributeSet attrs, int defStyleAttr,
    int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  private void initView(Context context) {
    inflate(context, R.layout.view_video_page_scroll, this);
    albumView = findViewById(R.id.album_view);
    commendView = findViewById(R.id.commend_view);
    commentList = findViewById(R.id.comment_list);
    outScroll = findViewById(R.id.out_scroll);
    refreshLayout = findViewById(R.id.refresh);
    noCommentView = findViewById(R.id.no_comment);
    commentTitle = findViewById(R.id.comment_title);

    commentAdapter = new CommentAdapter(context);

    commentList.setLayoutManager(new LinearLayoutManager(context));
    commentList.setAdapter(commentAdapter);

    commentPresenter = new CommentLoader(context, null, new CommentLoader.CommentLoadListener() {
      @Override
      public void onError(int errCode, String message) {
        ToastUtil.showToast(message);
      }

      @Override
      public void onFinish() {
        // Runs after every load, so whichever gesture started the request stops its spinner.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
      }

      @Override
      public void onLoaded(List<Comment> result) {
        // pageNum still holds the page just requested here, so page 1 replaces the list and later
        // pages append to it.
        if (pageNum == 1) {
          commentAdapter.replaceComments(result);
        } else {
          commentAdapter.addComments(result);
        }
        if (result.size() > 0) {
          pageNum++;
        }
        // Checked after the increment, so this is true only when the first page came back empty:
        // 10 comments on page 1 leave pageNum at 2 and take the else branch, while 0 comments keep
        // it at 1, show the empty view and turn off load-more.
        if (pageNum == 1 && result.size() == 0) {
          noCommentView.setVisibility(VISIBLE);
          refreshLayout.setEnableLoadMore(false);
        } else {
          noCommentView.setVisibility(GONE);
          refreshLayout.setEnableLoadMore(true);
        }
      }
    });


    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadMoreListener(this);


  }

  public void scrollToCommentTitle(){
    // Scrolls the outer NestedScrollView to the title's top offset within its parent.
    outScroll.scrollTo(0, commentTitle.getTop());
  }

  public void loadComments(String articleId, String divcol) {
    this.articleId = articleId;
    this.divcol = divcol;
    this.pageNum = 1;
    albumView.load(articleId, divcol);
    commendView.loadData(articleId, divcol);
    commentPresenter.loadPage(pageNum, pageSize, articleId, divcol);
  }

  public void setListener(CommendView.ArticleClickListener listener) {
    commendView.setListener(listener);
  }


  // Loads the next page of comments
  @Override
  public void onLoadMore(@NonNull RefreshLayout layout) {
    // Before any loadComments call there is nothing to fetch, so the spinner is closed at once.
    if (articleId == null || divcol == null) {
      refreshLayout.finishLoadMore();
    } else {
      commentPresenter.loadPage(pageNum, pageSize, articleId, divcol);
    }
  }

  // Reloads the whole page starting from the first page of comments
  @Override
  public void onRefresh(@NonNull RefreshLayout layout) {
    // Same guard as onLoadMore; otherwise the album and recommendations reload along with the
    // first comment page.
    if (articleId == null || divcol == null) {
      refreshLayout.finishRefresh();
    } else {
      loadComments(articleId, divcol);
    }
  }
}
