/*
 * Feeds a RecyclerView from one mixed list in which each entry is either an Element or an Article.
 * getItemViewType picks a layout resource for each entry, onCreateViewHolder inflates that layout
 * and maps it to one of four holder classes, and onBindViewHolder fills the holder from the same
 * list position. Element entries are bound as ElementWithView, and the View that the shared
 * ElementHelper builds for one is cached on the element and reattached on later binds. Article
 * rows get a fresh title view from createTitleView, a source line, an optional date and read
 * count, cover images, and a click that passes the article to ArticleRouter. The items list is the
 * shared state, and setItems, addItems and postEvent change it or redraw it.
 */
package com.selveno.bdarticles.adapter;

import element.ElementHelper;
import app.setup.ArticleModule;
import app.setup.ArticleRouter;
import app.theme.ThemeManager;
import dimen.DimenUtil;
import util.ClipboardUtil;
import util.DateFormatter;
import image.ImageLoader;
import format.NumberFormatter;

import android.app.Activity;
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

public class ArticleElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies resources, the theme, image loading, title views and routing for every row.
     */
    public final Activity activity;
    /**
     * When false, the date and read-count views of every article row are set to GONE; since the
     * flag is final, they are never shown again on recycled rows.
     */
    public final boolean showTime;

    /**
     * Line limit for every title, read once at construction from ArticleModule.getPageSize().
     */
    public final int maxLines;
    public final int textColor;
    /**
     * Title size in sp: ThemeManager's getOpacity() value when it is positive, otherwise 17.
     */
    public final float textSize;
    /**
     * Builds views for element entries, and owns the tracker that postEvent forwards to.
     */
    public final ElementHelper elementRenderer;

    /**
     * Holds Element and Article objects side by side; any entry that is neither fails the Article
     * cast in getItemViewType.
     */
    public final List<Object> items = new ArrayList<>();

    /**
     * When true, the source line shows the media name instead of the source or author; only the
     * three-argument constructor sets it.
     */
    public boolean showMediaName = false;

    /**
     * Copies the references into the adapter's own list, so a later change to the argument list is
     * not seen; then every row is redrawn.
     */
    public void setItems(List<Object> articles) {
        items.clear();
        items.addAll(articles);
        notifyDataSetChanged();
    }

    public void addItems(List<Object> articles) {
        if (articles == null) {
            notifyItemChanged(this.items.size());
            return;
        }

        // Each new entry gets its own insert notice; for example, 10 existing entries plus 3 new
        // ones notify positions 10, 11 and 12.
        int start = this.items.size();
        this.items.addAll(articles);
        if (articles.size() > 0) {
            for (int i = 0; i < articles.size(); i++) {
                notifyItemInserted(start + i);
            }
        }

    }

    /**
     * Returns the live list, not a copy; a caller that changes it must send its own notify call.
     */
    public List<Object> getItems() {
        return this.items;
    }

    /**
     * showMediaName keeps its default of false here.
     */
    public ArticleElementAdapter(Activity activity, boolean showTime) {
        this.activity = activity;
        this.showTime = showTime;
        maxLines = ArticleModule.getInstance().getPageSize();
        textColor = ResourcesCompat.getColor(this.activity.getResources(), R.color.gray_3, activity.getTheme());
        textSize = ThemeManager.getInstance().getOpacity() > 0 ? ThemeManager.getInstance().getOpacity() : 17.0f;
        elementRenderer = new ElementHelper();
    }

    public ArticleElementAdapter(Activity activity, boolean showTime,boolean showMediaName) {
        this.activity = activity;
        this.showTime = showTime;
        this.showMediaName = showMediaName;
        maxLines = ArticleModule.getInstance().getPageSize();
        textColor = ResourcesCompat.getColor(this.activity.getResources(), R.color.gray_3, activity.getTheme());
        textSize = ThemeManager.getInstance().getOpacity() > 0 ? ThemeManager.getInstance().getOpacity() : 17.0f;
        elementRenderer =  new ElementHelper();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    // The layout id doubles as the view type.
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int layoutId = 0;
        if (item instanceof Element) {
            layoutId = R.layout.article_element_container;
        } else {
            Article article = (Article) item;
            // Types 2 and 9 always use the video layout, whatever their style; for other types the
            // style picks the layout. For example, type 1 with style 3 gives article_three_pic.
            if(article.getType() == 2 || article.getType()==9){
                layoutId = R.layout.article_video;
            }else{
                // A null style counts as 0, so it falls to the text-only layout, as does any style
                // outside 1 to 4.
                int style = article.getStyle() == null ? 0 : article.getStyle();
                switch (style) {
                    case 1:
                        layoutId = R.layout.article_small_pic;
                        break;
                    case 2:
                        layoutId = R.layout.article_long_pic;
                        break;
                    case 3:
                        layoutId = R.layout.article_three_pic;
                        break;
                    case 4:
                        layoutId = R.layout.article_video;
                        break;
                    default:
                        layoutId = R.layout.article_no_pic;
                        break;
                }
            }
        }
        return layoutId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType can be inflated directly because getItemViewType returns layout ids.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.article_element_container) {
            return new ArticleContainerHolder(itemView);
        } else if (viewType == R.layout.article_small_pic || viewType == R.layout.article_long_pic || viewType == R.layout.article_video) {
            return new ArticleSinglePicHolder(itemView);
        } else if (viewType == R.layout.article_three_pic) {
            return new ArticleThreePicHolder(itemView);
        } else {
            // Any other view type, in practice article_no_pic, gets the text-only holder.
            return new ArticleTextHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleContainerHolder) {
            ArticleContainerHolder containerHolder = (ArticleContainerHolder) holder;
            // Cleared and shown first so a recycled holder does not keep the previous element's view
            // or its hidden row.
            containerHolder.container.removeAllViews();
            holder.itemView.setVisibility(View.VISIBLE);
            // Entries that reach this branch must be ElementWithView instances, or the cast
            // throws.
            ElementWithView element = (ElementWithView) items.get(position);
            // The first bind builds the view and caches it on the element, so scrolling back
            // reuses it instead of calling createView again.
            if (element.getView() == null) {
                Object config = element.getConfig();
                // With no config, or when the renderer returns null, the row is hidden rather than
                // removed from items, so the positions of other rows do not change.
                if (config != null) {
                    View view = elementRenderer.createView(element, activity, containerHolder.container);
                    if (view != null) {
                        element.setView(view);
                        containerHolder.container.addView(view);
                    } else {
                        holder.itemView.setVisibility(View.GONE);
                    }
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            } else {
                // A cached view may still sit in another holder's container, and Android throws
                // IllegalStateException when a child that already has a parent is added, so the
                // view is detached first.
                if (element.getView().getParent() instanceof ViewGroup) {
                    ((ViewGroup) element.getView().getParent()).removeView(element.getView());
                }
                containerHolder.container.addView(element.getView());
            }
        } else if (holder instanceof ArticleSinglePicHolder) {
            Article article = (Article) items.get(position);
            ArticleSinglePicHolder singlePicHolder = (ArticleSinglePicHolder) holder;
            singlePicHolder.titleContainer.removeAllViews();
            // The title container is emptied first, so a recycled row shows only this article's
            // title.
            singlePicHolder.titleContainer.addView(createTitleView(article.getTitle()));
            String source = article.getSource();

            // Source text is the media name when showMediaName is set; otherwise it is the source,
            // falling back to the author when the source is null or empty.
            if (showMediaName) {
                source = article.getMediaName();
            }else{
                boolean isEmpty = source == null;
                isEmpty = isEmpty | TextUtils.isEmpty(source);
                if (isEmpty) {
                    source = article.getAuthor();
                }
            }

            // A null or empty result hides the view; otherwise the view is shown again, since a
            // recycled row may have hidden it.
            if (source != null && !"".equals(source)) {
                singlePicHolder.sourceView.setVisibility(View.VISIBLE);
                singlePicHolder.sourceView.setText(ClipboardUtil.format(source));
            } else {
                singlePicHolder.sourceView.setVisibility(View.GONE);
            }
            // The read count is shown only when it is positive, with a fixed suffix, and is
            // otherwise cleared so that a recycled row does not keep an old count.
            if (showTime) {
                singlePicHolder.dateView.setText(new DateFormatter(article.getPubtime()).format());
                if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                    singlePicHolder.readNumView.setText(NumberFormatter.format(article.getReadedNum()) + "阅读");
                } else {
                    singlePicHolder.readNumView.setText("");
                }

            } else {
                singlePicHolder.dateView.setVisibility(View.GONE);
                singlePicHolder.readNumView.setVisibility(View.GONE);
            }

            // Video types and long pictures with both dimensions known get a cover as wide as the
            // screen minus 24dp and a height that keeps the picture's ratio; for example, a
            // 600×400 picture gets a height of two thirds of the width.
            if((article.getType() == 2 || article.getType()==9 ||article.getStyle()==2)&&(article.getPicWidth()!=null && article.getPicHeight()!=null)){
                ViewGroup.LayoutParams coverParams = singlePicHolder.coverImage.getLayoutParams();
                coverParams.width = DimenUtil.getScreenWidth(activity) - DimenUtil.dp2px(activity, 24);
                coverParams.height = DimenUtil.dp2px(activity, DimenUtil.px2dp(activity, (coverParams.width * 1.0f)) * article.getPicHeight() / article.getPicWidth());
                ImageLoader.load(activity, article.getCovers(), singlePicHolder.coverImage, R.mipmap.pic_loading, 6);
            } else {
                ImageLoader.load(activity, article.getCovers(), singlePicHolder.coverImage, R.mipmap.pic_loading, 4);
            }
            // The listener is set again on every bind and captures this bind's article, so a
            // recycled row opens the right article.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.open(article, activity);
                }
            });

        } else if (holder instanceof ArticleThreePicHolder) {
            Article article = (Article) items.get(position);
            ArticleThreePicHolder threePicHolder = (ArticleThreePicHolder) holder;
            threePicHolder.titleContainer.removeAllViews();
            threePicHolder.titleContainer.addView(createTitleView(article.getTitle()));
            String source = article.getSource();

            if (showMediaName) {
                source = article.getMediaName();
            }else{
                boolean isEmpty = source == null;
                isEmpty = isEmpty | TextUtils.isEmpty(source);
                if (isEmpty) {
                    source = article.getAuthor();
                }
            }

            if (source != null && !"".equals(source)) {
                threePicHolder.sourceView.setVisibility(View.VISIBLE);
                threePicHolder.sourceView.setText(ClipboardUtil.format(source));
            } else {
                threePicHolder.sourceView.setVisibility(View.GONE);
            }
            if (showTime) {
                threePicHolder.dateView.setText(new DateFormatter(article.getPubtime()).format());
                if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                    threePicHolder.readNumView.setText(NumberFormatter.format(article.getReadedNum()) + "阅读");
                } else {
                    threePicHolder.readNumView.setText("");
                }
            } else {
                threePicHolder.dateView.setVisibility(View.GONE);
                threePicHolder.readNumView.setVisibility(View.GONE);
            }

            // covers is a comma-separated list of which only the first three parts are used; for
            // example, "a,b" gives cover1 "a", cover2 "b" and cover3 "".
            String cover1 = "";
            String cover2 = "";
            String cover3 = "";
            if (article.getCovers() != null) {
                String[] covers = article.getCovers().split(",");
                if (covers.length > 0) {
                    cover1 = covers[0];
                }
                if (covers.length > 1) {
                    cover2 = covers[1];
                }
                if (covers.length > 2) {
                    cover3 = covers[2];
                }

            }
            // Three equal cells share the screen width minus 36dp, and each is about three
            // quarters as tall as it is wide (4:3).
            int width = (DimenUtil.getScreenWidth(activity) - DimenUtil.dp2px(activity, 36)) / 3;
            int height = DimenUtil.dp2px(activity, DimenUtil.px2dp(activity, (width * 1.0f)) * 3f / 4f);

            ViewGroup.LayoutParams params1 = threePicHolder.image1.getLayoutParams();
            params1.width = width;
            params1.height = height;
            // setLayoutParams is called after the size changes so the image lays itself out again
            // at the new size.
            threePicHolder.image1.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = threePicHolder.image2.getLayoutParams();
            params2.width = width;
            params2.height = height;
            threePicHolder.image2.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = threePicHolder.image3.getLayoutParams();
            params3.width = width;
            params3.height = height;
            threePicHolder.image3.setLayoutParams(params3);

            ImageLoader.load(activity, cover1, threePicHolder.image1, R.mipmap.pic_loading, 4);
            ImageLoader.load(activity, cover2, threePicHolder.image2, R.mipmap.pic_loading, 4);
            ImageLoader.load(activity, cover3, threePicHolder.image3, R.mipmap.pic_loading, 4);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.open(article, activity);
                }
            });

        } else {
            // Text-only rows repeat the source and time logic above, with no images.
            Article article = (Article) items.get(position);
            ArticleTextHolder textHolder = (ArticleTextHolder) holder;
            textHolder.titleContainer.removeAllViews();
            textHolder.titleContainer.addView(createTitleView(article.getTitle()));
            String source = article.getSource();

            if (showMediaName) {
                source = article.getMediaName();
            }else{
                boolean isEmpty = source == null;
                isEmpty = isEmpty | TextUtils.isEmpty(source);
                if (isEmpty) {
                    source = article.getAuthor();
                }
            }
            if (source != null && !"".equals(source)) {
                textHolder.sourceView.setVisibility(View.VISIBLE);
                textHolder.sourceView.setText(ClipboardUtil.format(source));
            } else {
                textHolder.sourceView.setVisibility(View.GONE);
            }
            if (showTime) {
                textHolder.dateView.setText(new DateFormatter(article.getPubtime()).format());
                if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                    textHolder.readNumView.setText(NumberFormatter.format(article.getReadedNum()) + "阅读");
                } else {
                    textHolder.readNumView.setText("");
                }

            } else {
                textHolder.dateView.setVisibility(View.GONE);
                textHolder.readNumView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.open(article, activity);
                }
            });
        }
    }

    /**
     * Passes the event to the renderer's tracker, then rebinds every row; element rows reattach
     * their cached views rather than building new ones.
     */
    public void postEvent(Object event) {
        elementRenderer.getTracker().onEvent(event);
        notifyDataSetChanged();
    }


    /**
     * Looks up its views once at creation; the title container receives a new title view on each
     * bind.
     */
    public static class ArticleTextHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleContainer;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;

        public ArticleTextHolder(@NonNull View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
        }
    }

    /**
     * Shared by the small-picture, long-picture and video layouts, which all have a single cover
     * image.
     */
    public static class ArticleSinglePicHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleContainer;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;
        public NiceImageView coverImage;

        public ArticleSinglePicHolder(@NonNull View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
            coverImage = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Holds the three equal-sized images used by the three-picture layout.
     */
    public static class ArticleThreePicHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleContainer;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;
        public NiceImageView image1;
        public NiceImageView image2;
        public NiceImageView image3;

        public ArticleThreePicHolder(@NonNull View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
            LinearLayout imglist = itemView.findViewById(R.id.imglist);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
        }
    }

    /**
     * Wraps the container that an element's view is placed into on bind.
     */
    public static class ArticleContainerHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        public ArticleContainerHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * A new view is built on each bind with the adapter's shared line limit, size and color; text
     * beyond maxLines is cut with an ellipsis at the end.
     */
    public final TextView createTitleView(String title) {
        TextView titleView = new FontTextView(activity);
        titleView.setMaxLines(maxLines);
        titleView.setTextSize(textSize);
        titleView.setTextColor(textColor);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        return titleView;
    }
}
