/*
 * Shows a titled row of article cards that auto-scroll in a loop. bind applies the ContentItem's
 * title, more-link and style, installs a fresh adapter and calls loadData, which asks
 * ElemArtLoader for articles of the item's channel. The loader callback stores the result, moves
 * the list to a start offset and starts the AutoPollRecyclerView, or hides the whole view when
 * nothing or an error comes back. The adapter reports a near-endless count and maps each position
 * onto the real list with a modulo, so the row never runs out.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.list.AutoPollRecyclerView;
import com.selveno.bdviews.text.FontTextView;

import app.bridge.AppRouter;
import image.ImageLoader;
import app.article.ElemArtLoader;
import app.setup.ArticleRouter;

import java.util.ArrayList;
import java.util.List;

public class ScrollCommendView extends LinearLayout {

  private Context context;

  private FontTextView titleView, moreView;
  private LinearLayout titleContainer;
  private AutoPollRecyclerView listView;
  /**
   * Reset to an empty list by bind and replaced by a non-empty loader result; getItemCount and
   * onBindViewHolder read its size directly.
   */
  private List<Article> articles;
  /**
   * Chosen in bind before the adapter is created; onCreateViewHolder inflates whatever layout it
   * holds.
   */
  private int layoutResId = R.layout.item_scroll_commend_horizontal;
  private ContentItem contentItem;

  private ContentAdapter adapter;
  private ElemArtLoader presenter;

  public ScrollCommendView(Context context) {
    this(context, null);
  }

  public ScrollCommendView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScrollCommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public ScrollCommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.view_scroll_commend, this);

    titleView = findViewById(R.id.title);
    moreView = findViewById(R.id.more);
    listView = findViewById(R.id.list);
    titleContainer = findViewById(R.id.title_container);
    listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    // The success branch calls adapter.notifyDataSetChanged, so bind must have created the adapter
    // before any load finishes.
    presenter = new ElemArtLoader(context, null, new ElemArtLoader.ElemArtCallback() {
      @Override
      public void onSuccess(List<Article> result) {
        if (result != null && result.size() > 0) {
          articles = result;
          adapter.notifyDataSetChanged();
          int size = result.size();
          // Start away from position 0 so the endless list can also be scrolled backwards
          listView.scrollToPosition(size * Math.max(100 / size, 1));
          listView.start();
          setVisibility(VISIBLE);
        } else {
          setVisibility(GONE);
        }
      }

      @Override
      public void onError(int errCode, String message) {
        setVisibility(GONE);
      }

      @Override
      public void onComplete() {
      }
    });
  }

  /**
   * Needs bind first, since contentItem is read here. orderType is 2 when the item asks for random
   * grabbing and 1 otherwise; size is the item's count and pictures are requested.
   */
  public void loadData() {
    ElemArtParam param = new ElemArtParam();
    param.setChannelId(contentItem.getChannelId());
    param.setSize(contentItem.getCount());
    param.setNeedpic(true);
    param.setOrderType(contentItem.isRandomGrab() ? 2 : 1);

    presenter.loadElemArticles(param);
  }

  public void bind(final ContentItem contentItem, int style) {
    this.contentItem = contentItem;
    // Stays empty until a load returns, so getItemCount reports 0 and no cards from the earlier
    // binding show.
    this.articles = new ArrayList<>();

    if (contentItem.isShowTitle()) {
      titleContainer.setVisibility(VISIBLE);
      titleView.setText(contentItem.getTitle());
    } else {
      titleContainer.setVisibility(GONE);
    }

    // A channel id of -1 hides the link even when showMore is set.
    if (!contentItem.isShowMore() || contentItem.getChannelId() == -1) {
      moreView.setVisibility(GONE);
    } else {
      moreView.setVisibility(VISIBLE);
      moreView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          AppRouter.openChannel(contentItem.getChannelId(), context);
        }
      });
    }

    // Only styles 2 and 3 change the layout and spacing; any other value keeps the current layout
    // and adds no decoration.
    if (style == 2) {
      layoutResId = R.layout.item_scroll_commend_horizontal;
      listView.addItemDecoration(new HoriSpaceItemDecoration(12));
    } else if (style == 3) {
      layoutResId = R.layout.item_scroll_commend_vertical;
      listView.addItemDecoration(new HoriSpaceItemDecoration(10));
    }

    adapter = new ContentAdapter();
    listView.setAdapter(adapter);

    loadData();
  }

  private class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
      // Folds the huge adapter position onto the real list: with 4 articles, position 102 shows
      // article 2.
      final int p = position % articles.size();
      final Article article = articles.get(p);
      String covers = article.getCovers();
      // Covers may hold several comma-separated URLs and only the first is loaded; a value without
      // a comma is passed as is.
      if (covers != null && covers.contains(",")) {
        covers = covers.split(",")[0];
      }
      ImageLoader.loadImage(context, covers, holder.coverView, R.mipmap.pic_loading,
        R.mipmap.pic_loading);
      holder.titleView.setText(article.getTitle());
      holder.itemView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          ArticleRouter.openArticle(article, context);
        }
      });
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
        .inflate(layoutResId, parent, false);
      return new ContentViewHolder(itemView);
    }

    // Effectively endless so the list can loop while auto-scrolling
    @Override
    public int getItemCount() {
      return articles.size() > 0 ? Integer.MAX_VALUE : 0;
    }
  }

  public static class ContentViewHolder extends RecyclerView.ViewHolder {

    CornerImageView coverView;
    FontTextView titleView;

    public ContentViewHolder(@NonNull View itemView) {
      super(itemView);
      coverView = itemView.findViewById(R.id.content_cover);
      titleView = itemView.findViewById(R.id.content_title);
    }


  }

}
