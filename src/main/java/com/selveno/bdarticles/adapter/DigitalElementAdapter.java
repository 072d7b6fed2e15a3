/*
 * Feeds a mixed RecyclerView list in which each entry is either an Article or an element item:
 * articles get one of three holder kinds chosen from their type and style, and element items host
 * a view that ElementHelper builds once and that is then kept on the item. getItemViewType returns
 * a layout resource id, onCreateViewHolder inflates that id and picks the holder class, and
 * onBindViewHolder dispatches on the holder class and casts the entry at that position.
 * setArticles and appendArticles add only Articles, so other entries can enter only through the
 * live list returned by getItems. Tapping any article row opens it with
 * ArticleRouter.openDigitalArticle.
 */
package com.selveno.bdarticles.adapter;

import element.ElementHelper;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdviews.image.NiceImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.ArrayList;
import java.util.List;

import app.setup.ArticleModule;
import app.setup.ArticleRouter;
import app.theme.ThemeManager;

import dimen.DimenUtil;

import util.ClipboardUtil;
import util.DateFormatter;

import format.NumberFormatter;

import image.ImageLoader;

public class DigitalElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Final, so every article row in one adapter takes the same branch: either the date and read
     * count are filled in, or both views are hidden.
     */
    public final boolean showDetails;
    public final Activity activity;
    public final int maxLines;
    public final float textSize;
    /**
     * Holds both Article objects and element items; getItemViewType tells them apart with an
     * instanceof Element check.
     */
    public final List<Object> items;
    /**
     * Builds element views and exposes the tracker that postEvent forwards events to.
     */
    public final ElementHelper elementViewFactory;
    /**
     * When set, the source line shows the media name instead of the source with its author
     * fallback; a change takes effect on the next bind.
     */
    public boolean showMediaName = false;

    public DigitalElementAdapter(Activity activity, boolean details) {
        this.activity = activity;
        showDetails = details;
        items = new ArrayList<>();
        // The title line limit is taken from ArticleModule's page size and stays fixed for the
        // adapter's lifetime.
        maxLines = ArticleModule.getInstance().getPageSize();
        ResourcesCompat.getColor(activity.getResources(), R.color.gray_3, activity.getTheme());
        // A positive opacity value from ThemeManager becomes the title text size, otherwise 17 is
        // used.
        textSize = ThemeManager.getInstance().getOpacity() > 0 ? ThemeManager.getInstance().getOpacity() : 17;

        elementViewFactory = new ElementHelper();
    }

    public static class ElementContainerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public ElementContainerViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
        }
    }

    public static class SinglePicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout title;
        public TextView source;
        public TextView date;
        public TextView readNum;
        public NiceImageView image;

        public SinglePicViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            date = itemView.findViewById(R.id.date);
            readNum = itemView.findViewById(R.id.readnum);
            image = itemView.findViewById(R.id.image);
        }
    }

    public static class ThreePicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout title;
        public TextView source;
        public TextView date;
        public TextView readNum;
        public NiceImageView image1;
        public NiceImageView image2;
        public NiceImageView image3;

        public ThreePicViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            date = itemView.findViewById(R.id.date);
            readNum = itemView.findViewById(R.id.readnum);
            LinearLayout imgList = itemView.findViewById(R.id.imglist);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
        }
    }

    public static class TextOnlyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout title;
        public TextView source;
        public TextView date;
        public TextView readNum;

        public TextOnlyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            date = itemView.findViewById(R.id.date);
            readNum = itemView.findViewById(R.id.readnum);
        }
    }

    /**
     * Adds rows with insert notifications instead of a full refresh, so rows already on screen are
     * not rebound.
     */
    public void appendArticles(List<Article> mArticleList) {
        if (mArticleList == null) {
            //没有新数据时只刷新末尾位置
            notifyItemChanged(items.size());
            return;
        }
        //新增数据第一项的位置
        int index = items.size();
        //给数据源集合新增数据尾部
        items.addAll(mArticleList);
        if (mArticleList.size() > 0) {
            // Each new row is announced at its own position; with 10 existing items and 3 new
            // ones, positions 10, 11 and 12 are inserted.
            for (int i = 0; i < mArticleList.size(); i++) {
                notifyItemInserted(index + i);
            }
        }
    }

    public List<Object> getItems() {
        // Returns the backing list itself, so edits made through it reach the RecyclerView only
        // once the caller sends a notify call.
        return items;
    }

    /**
     * Builds a new white title view on each bind, using the shared line limit and size and an end
     * ellipsis.
     */
    public final TextView createTitleView(String content) {
        TextView title = new FontTextView(activity);
        title.setMaxLines(maxLines);
        title.setTextSize(textSize);
        title.setTextColor(Color.WHITE);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setText(content);
        return title;
    }

    public void setArticles(List<Article> articles) {
        // Clearing drops element items as well as articles, so afterwards the list holds only the
        // given articles.
        items.clear();
        items.addAll(articles);
        notifyDataSetChanged();
    }

    public void postEvent(Object event) {
        // Lets the tracker take in the event first, then rebinds every row.
        elementViewFactory.getTracker().onEvent(event);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids double as view types, so onCreateViewHolder can inflate the type value
        // directly.
        Object item = items.get(position);
        if (item instanceof Element) {
            return R.layout.article_element_container;
        } else {
            Article articleItem = (Article) item;

            // Types 2 and 9 use the video layout whatever their style.
            if (articleItem.getType() == 2 || articleItem.getType() == 9) {
                return R.layout.article_video;
            }

            // A null style counts as 0 and falls through to the no-picture layout; for example
            // style 3 gives the three-picture layout, while style 5 gives the no-picture one.
            int style = articleItem.getStyle() == null ? 0 : articleItem.getStyle();
            switch (style) {
                case 1:
                    return R.layout.article_small_pic;
                case 2:
                    return R.layout.article_long_pic;
                case 3:
                    return R.layout.digital_three_pic;
                case 4:
                    return R.layout.article_video;
                default:
                    return R.layout.article_no_pic;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the layout id itself, so it is inflated as is, and the branches below
        // only choose the holder class. The small, long and video layouts share one holder because
        // each is bound through the same single image view.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.article_element_container) {
            return new ElementContainerViewHolder(view);
        } else if (viewType == R.layout.article_small_pic
                || viewType == R.layout.article_long_pic
                || viewType == R.layout.article_video) {
            return new SinglePicViewHolder(view);
        } else if (viewType == R.layout.digital_three_pic) {
            return new ThreePicViewHolder(view);
        } else {
            return new TextOnlyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ElementContainerViewHolder) {
            ElementContainerViewHolder containerViewHolder = (ElementContainerViewHolder) holder;
            // Clears the container and shows the row before adding, since a recycled holder still
            // carries the previous row's view and visibility.
            containerViewHolder.container.removeAllViews();
            holder.itemView.setVisibility(View.VISIBLE);
            ElementWithView elementItem = (ElementWithView) items.get(position);
            // The element's view is made once and stored on the item, so scrolling away and back
            // reuses it instead of building it again.
            if (elementItem.getView() == null) {
                if (elementItem.getConfig() != null) {
                    View v = elementViewFactory.createView(elementItem, activity, containerViewHolder.container);
                    // A null view from the factory, like a missing config below, hides the whole
                    // row.
                    if (v == null) {
                        holder.itemView.setVisibility(View.GONE);
                    } else {
                        elementItem.setView(v);
                        containerViewHolder.container.addView(v);
                    }
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            } else {
                // A View can have only one parent, so the cached view is detached from the
                // container it last sat in before being added here; adding it while still attached
                // would throw.
                if (elementItem.getView().getParent() instanceof ViewGroup) {
                    ((ViewGroup) (elementItem.getView().getParent())).removeView(elementItem.getView());
                }
                containerViewHolder.container.addView(elementItem.getView());
            }
        } else {
            if (holder instanceof SinglePicViewHolder) {
                Article article = (Article) items.get(position);
                SinglePicViewHolder itemViewHolder = (SinglePicViewHolder) holder;
                itemViewHolder.title.removeAllViews();
                itemViewHolder.title.addView(createTitleView(article.getTitle()));
                // The source falls back to the author when it is empty, unless showMediaName is
                // on, in which case the media name is used even if it is empty.
                String src = article.getSource();
                if (showMediaName){
                    src = article.getMediaName();
                }else{
                    if (src == null | TextUtils.isEmpty(src)){
                        src = article.getAuthor();
                    }
                }
                // Visibility is reset on each bind because a recycled holder may have hidden the
                // source for an earlier row.
                if (src != null && !"".equals(src)) {
                    itemViewHolder.source.setVisibility(View.VISIBLE);
                    itemViewHolder.source.setText(ClipboardUtil.clean(src));
                } else
                    itemViewHolder.source.setVisibility(View.GONE);
                if (showDetails) {
                    itemViewHolder.date.setText(new DateFormatter(article.getPubtime()).format());
                    if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                        itemViewHolder.readNum.setText("浏览：" + NumberFormatter.format(article.getReadedNum()));
                    } else {
                        itemViewHolder.readNum.setText("");
                    }
                } else {
                    itemViewHolder.date.setVisibility(View.GONE);
                    itemViewHolder.readNum.setVisibility(View.GONE);
                }
                // Video types and style 2 with a known picture size get a full-width image that
                // keeps the picture's aspect ratio. At density 3 on a 1080px screen the width is
                // 1080 - 72 = 1008px (336dp), and a 16x9 picture gives 336 * 9 / 16 = 189dp, or
                // 567px, of height; other rows keep the layout's size.
                if ((article.getType() == 2 || article.getType() == 9 || article.getStyle() == 2) && article.getPicWidth() != null && article.getPicHeight() != null) {
                    ViewGroup.LayoutParams layoutParams = itemViewHolder.image.getLayoutParams();
                    int width = DimenUtil.screenWidth(activity) - DimenUtil.dpToPx(activity, 24F);
                    layoutParams.width = width;
                    layoutParams.height = DimenUtil.dpToPx(activity, DimenUtil.pxToDp(activity, width * 1F) * article.getPicHeight() / article.getPicWidth());
                    // Sized images are loaded with a corner radius of 6, all others with 4.
                    ImageLoader.loadCorner(activity, article.getCovers(), itemViewHolder.image, R.mipmap.pic_loading, 6);
                } else {
                    ImageLoader.loadCorner(activity, article.getCovers(), itemViewHolder.image, R.mipmap.pic_loading, 4);
                }

                // The listener is replaced on each bind, so it opens the article now shown at this
                // position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleRouter.openDigitalArticle(article, activity);
                    }
                });
            } else if (holder instanceof ThreePicViewHolder) {
                Article article = (Article) items.get(position);
                ThreePicViewHolder itemViewHolder = (ThreePicViewHolder) holder;
                itemViewHolder.title.removeAllViews();
                itemViewHolder.title.addView(createTitleView(article.getTitle()));
                String src = article.getSource();
                if (showMediaName){
                    src = article.getMediaName();
                }else{
                    if (src == null | TextUtils.isEmpty(src)){
                        src = article.getAuthor();
                    }
                }
                if (src != null && !"".equals(src)) {
                    itemViewHolder.source.setVisibility(View.VISIBLE);
                    itemViewHolder.source.setText(ClipboardUtil.clean(src));
                } else
                    itemViewHolder.source.setVisibility(View.GONE);
                if (showDetails) {
                    itemViewHolder.date.setText(new DateFormatter(article.getPubtime()).format());
                    if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                        itemViewHolder.readNum.setText("浏览：" + NumberFormatter.format(article.getReadedNum()));
                    } else {
                        itemViewHolder.readNum.setText("");
                    }
                } else {
                    itemViewHolder.date.setVisibility(View.GONE);
                    itemViewHolder.readNum.setVisibility(View.GONE);
                }
                // Missing URLs are passed on as empty strings; covers of "a,b" give p1 = a, p2 = b
                // and p3 = "".
                String p1 = "";
                String p2 = "";
                String p3 = "";
                if (article.getCovers() != null) {
                    String[] urls = article.getCovers().split(",");
                    p1 = urls.length > 0 ? urls[0] : "";
                    p2 = urls.length > 1 ? urls[1] : "";
                    p3 = urls.length > 2 ? urls[2] : "";
                }
                // Three equal columns: the screen width minus 36dp, divided by 3, with the height
                // at 3:4 of the width. On a 1080px screen at density 3 that is (1080 - 108) / 3 =
                // 324px wide and 108dp * 3 / 4 = 81dp, or 243px, high.
                int width = (DimenUtil.screenWidth(activity) - DimenUtil.dpToPx(activity, 36F)) / 3;
                int height = DimenUtil.dpToPx(activity, DimenUtil.pxToDp(activity, width * 1F) * 3F / 4F);

                // The same width and height go to all three images so the row stays even.
                ViewGroup.LayoutParams params = itemViewHolder.image1.getLayoutParams();
                params.width = width;
                params.height = height;
                itemViewHolder.image1.setLayoutParams(params);

                params = itemViewHolder.image2.getLayoutParams();
                params.width = width;
                params.height = height;
                itemViewHolder.image2.setLayoutParams(params);

                params = itemViewHolder.image3.getLayoutParams();
                params.width = width;
                params.height = height;
                itemViewHolder.image3.setLayoutParams(params);

                ImageLoader.loadCorner(activity, p1, itemViewHolder.image1, R.mipmap.pic_loading, 4);
                ImageLoader.loadCorner(activity, p2, itemViewHolder.image2, R.mipmap.pic_loading, 4);
                ImageLoader.loadCorner(activity, p3, itemViewHolder.image3, R.mipmap.pic_loading, 4);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleRouter.openDigitalArticle(article, activity);
                    }
                });

            } else {
                // Any holder that is neither an element nor a picture holder is the text-only one,
                // used for style 0, a null style and unknown styles.
                Article article = (Article) items.get(position);
                TextOnlyViewHolder itemViewHolder = (TextOnlyViewHolder) holder;
                itemViewHolder.title.removeAllViews();
                itemViewHolder.title.addView(createTitleView(article.getTitle()));
                String src = article.getSource();
                if (showMediaName){
                    src = article.getMediaName();
                }else{
                    if (src == null | TextUtils.isEmpty(src)){
                        src = article.getAuthor();
                    }
                }
                if (src != null && !"".equals(src)) {
                    itemViewHolder.source.setVisibility(View.VISIBLE);
                    itemViewHolder.source.setText(ClipboardUtil.clean(src));
                } else
                    itemViewHolder.source.setVisibility(View.GONE);
                if (showDetails) {
                    itemViewHolder.date.setText(new DateFormatter(article.getPubtime()).format());
                    if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                        // The read count here gets both the prefix and a suffix, whereas the
                        // picture rows use only the prefix.
                        itemViewHolder.readNum.setText("浏览：" + NumberFormatter.format(article.getReadedNum()) + "阅读");
                    } else {
                        itemViewHolder.readNum.setText("");
                    }
                } else {
                    itemViewHolder.date.setVisibility(View.GONE);
                    itemViewHolder.readNum.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleRouter.openDigitalArticle(article, activity);
                    }
                });
            }
        }
    }
}
