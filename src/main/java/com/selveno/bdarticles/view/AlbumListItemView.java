/*
 * A list row for one album: it shows the album name, a button that opens AlbumActivity for the
 * album, and up to three of its articles as one large card over two small ones. bind stores the
 * album and the card heights, then asks an ArticleListPresenter to load the album's articles. When
 * the presenter calls back, bindArticles fills the cards and gives each one a click that opens its
 * article through ArticleRouter. bindArticles reads bigHeight and smallHeight, so bind must run
 * before any articles arrive.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.AlbumActivity;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import app.setup.ArticleModule;

import app.setup.ArticleRouter;

import presenter.ArticleListPresenter;

import image.ImageLoader;

public class AlbumListItemView extends LinearLayout {
    public Album album;
    public ArticleListPresenter presenter;
    public Context context;
    public int bigHeight, smallHeight;
    /**
     * Taken from the module's page size in initView and used as the line limit of every article
     * title in this row.
     */
    public int maxLines;
    public RelativeLayout albumButton;
    public BaseImageView bigImage, firstImage, secondImage;
    public TextView titleView, bigTitle, firstTitle, secondTitle;
    public RelativeLayout bigContainer;
    public LinearLayout smallContainer;

    public AlbumListItemView(Context context) {
        super(context);
        initView(context);
    }

    public AlbumListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public AlbumListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public final void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_album_list_item, this);
        titleView = findViewById(R.id.album_title);
        albumButton = findViewById(R.id.album_btn);
        bigImage = findViewById(R.id.big_image);
        bigTitle = findViewById(R.id.big_title);
        firstImage = findViewById(R.id.image1);
        secondImage = findViewById(R.id.image2);
        firstTitle = findViewById(R.id.title1);
        secondTitle = findViewById(R.id.title2);
        bigContainer = findViewById(R.id.big_container);
        smallContainer = findViewById(R.id.small_container);
        maxLines = ArticleModule.getInstance().getPageSize();
        // Errors and completion are ignored, so a failed load leaves the cards as an earlier bind
        // filled them.
        presenter = new ArticleListPresenter(context, null, new ArticleListPresenter.Listener() {
            @Override
            public void onLoaded(List<Article> articles) {
                bindArticles(articles);
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The heights are pixel values written straight into layout params. Each call replaces the
     * album button's click handler and starts a new load.
     */
    public void bind(Album album, int bigHeight, int smallHeight) {
        this.album = album;
        this.smallHeight = smallHeight;
        this.bigHeight = bigHeight;
        titleView.setText(album.getName());
        albumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumActivity.launch(context, album.getId());
            }
        });
        presenter.loadArticles(album.getId(), 1, 3);
    }

    public final void bindArticles(final List<Article> articles) {
        // Hides both card areas when the list is empty. Each later branch sets visibility itself
        // because an earlier call may have hidden the cards.
        if (articles.size() == 0) {
            bigContainer.setVisibility(GONE);
            smallContainer.setVisibility(GONE);
            return;
        }

        bigContainer.setVisibility(VISIBLE);
        ViewGroup.LayoutParams layoutParams = bigContainer.getLayoutParams();
        layoutParams.height = bigHeight;
        bigContainer.setLayoutParams(layoutParams);

        ImageLoader.loadWithPlaceholder(context, articles.get(0).getCovers(), bigImage, R.mipmap.pic_loading, R.mipmap.pic_loading);
        bigTitle.setMaxLines(maxLines);
        bigTitle.setText(articles.get(0).getTitle());
        bigContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(articles.get(0), context);
            }
        });
        // The small cards need articles 1 and 2 together. With 1 or 2 articles only the big card
        // shows, so a lone second article is never displayed.
        if (articles.size() < 3) {
            smallContainer.setVisibility(GONE);
            return;
        }

        smallContainer.setVisibility(VISIBLE);
        // Both small images get the same smallHeight; their widths stay as the layout defines
        // them.
        ViewGroup.LayoutParams layoutParams1 = firstImage.getLayoutParams();
        layoutParams1.height = smallHeight;
        firstImage.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = secondImage.getLayoutParams();
        layoutParams2.height = smallHeight;
        secondImage.setLayoutParams(layoutParams2);

        ImageLoader.loadWithPlaceholder(context, articles.get(1).getCovers(), firstImage, R.mipmap.pic_loading, R.mipmap.pic_loading);
        ImageLoader.loadWithPlaceholder(context, articles.get(2).getCovers(), secondImage, R.mipmap.pic_loading, R.mipmap.pic_loading);

        firstTitle.setMaxLines(maxLines);
        firstTitle.setText(articles.get(1).getTitle());

        secondTitle.setMaxLines(maxLines);
        secondTitle.setText(articles.get(2).getTitle());


        // The image and the title of each small card get separate click handlers, and both open
        // the same article.
        firstImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(articles.get(1), context);
            }
        });

        firstTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(articles.get(1), context);
            }
        });

        secondImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(articles.get(2), context);
            }
        });
        secondTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleRouter.openArticle(articles.get(2), context);

            }
        });
    }
}
