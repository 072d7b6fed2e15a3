/*
 * Shows one album: a header with its name, intro, video count and logo, above a two-column grid of
 * its articles that supports pull-to-refresh and load-more paging. launch passes the album id as
 * the "id" extra. initData inflates the layout and finds the views, initViews reads the id and
 * builds the presenters, adapter and listeners, and checkLogin requests the album and the first
 * page. The pageNo field is shared by the request methods and the article callback, which uses it
 * to decide whether a result replaces or extends the list.
 */
package com.selveno.bdarticles.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.VideoDoubleListAdapter;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import presenter.AlbumPresenter;
import presenter.ArticlePresenter;

import app.theme3.StatusBarUtil;
import app.toast.ToastUtil;

import image.ImageLoader;

public class AlbumActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    public AlbumPresenter albumPresenter;
    public ArticlePresenter articlePresenter;
    /**
     * Taken from the "id" extra and set to -1 when the extra is missing, then passed unchanged to
     * every presenter request.
     */
    public Integer albumId;
    public BaseImageView backBtn;
    public BaseImageView logoImage;
    public TextView nameView;
    public TextView describeView;

    public TextView videoCountView;
    public RecyclerView recyclerView;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    public VideoDoubleListAdapter adapter;
    /**
     * Holds the page to request next: 1 means the next result replaces the list, and any higher
     * value means the next result is appended.
     */
    public int pageNo = 1;

    public static void launch(Context context, int albumId) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("id", albumId);
        context.startActivity(intent);
    }


    @Override
    public void initViews() {
        Intent intent = getIntent();
        // This method uses backBtn, which initData assigns, so it relies on initData having run
        // first.
        albumId = intent.getIntExtra("id", -1);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        albumPresenter = new AlbumPresenter(this, this, new AlbumPresenter.AlbumCallback() {
            @Override
            public void onAlbum(Album album) {
                showAlbumInfo(album);
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });

        articlePresenter = new ArticlePresenter(this, this, new ArticlePresenter.ArticleCallback() {
            @Override
            public void onArticles(List<Article> articles) {
                // A first-page result replaces everything, so a refresh drops the articles that
                // were shown before.
                if (pageNo == 1)
                    adapter.setArticles(articles);
                else
                    adapter.addArticles(articles);

                // The page only advances when articles arrive. For example, after the first page
                // returns 10 items pageNo is 2; if page 2 then comes back empty, pageNo stays 2
                // and the next load-more asks for page 2 again.
                if (articles.size() > 0)
                    pageNo++;
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFinish() {
                // Both indicators are stopped because the same callback serves refresh and
                // load-more requests, and either one may have started the request.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // Because the view is set to GONE after its fade, this check lets the fade run
                // only after the first load finishes, not after later refreshes.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.animate()
                            .alpha(0f)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    loadingView.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });

        adapter = new VideoDoubleListAdapter(this);
        // Two columns per row, filled by VideoDoubleListAdapter.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }


    @Override
    public void initData() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_album);
        backBtn = findViewById(R.id.back_btn);
        BaseImageView shareBtn = findViewById(R.id.share_btn);
        logoImage = findViewById(R.id.logo);
        nameView = findViewById(R.id.name);
        describeView = findViewById(R.id.describe);
        videoCountView = findViewById(R.id.vdieocount);
        recyclerView = findViewById(R.id.list);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    public void checkLogin() {
        // Depends on the presenters created in initViews. Only the article request is paged, with
        // 10 items per page.
        albumPresenter.loadAlbum(albumId);
        // pageNo is reset before the request so that its result replaces the list, instead of
        // being appended after a previous page.
        pageNo = 1;
        articlePresenter.loadArticles(albumId, pageNo, 10);
    }

    public final void showAlbumInfo(Album album) {
        nameView.setText(album.getName());
        describeView.setText(album.getIntro());
        // The count is followed by a fixed Chinese suffix meaning "videos".
        videoCountView.setText(album.getVideoCount() + "个视频");
        String imageUrl = album.getPic();
        ImageLoader.loadWithPlaceholder(this, imageUrl, logoImage, R.drawable.bg_gray, R.drawable.bg_gray);
    }

    // Loads the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The current pageNo is used as it is, because onArticles has already moved it past the
        // last page that returned articles.
        articlePresenter.loadArticles(albumId, pageNo, 10);
    }

    // Reloads from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The reset must come before the request, or the first page would be appended to the old
        // list.
        pageNo = 1;
        articlePresenter.loadArticles(albumId, pageNo, 10);
    }
}
