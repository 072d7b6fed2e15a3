/*
 * Shows a mixed feed of Article entries in a RecyclerView, choosing for each row among text-only,
 * single-picture and three-picture layouts. getItemViewType returns a layout resource id, and
 * onCreateViewHolder inflates that same id and maps it to one of three holder classes.
 * onBindViewHolder then dispatches on the holder class to fill in the title, source, date, read
 * count and images. Title line limit, colour and size are fixed in the constructor and applied to
 * a new title view on every bind. Tapping any row passes its article to ArticleRouter.open.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.setup.ArticleModule;
import app.setup.ArticleRouter;
import app.theme.ThemeManager;
import util.ClipboardUtil;
import util.DateFormatter;
import dimen.DimenUtil;
import image.ImageLoader;
import format.NumberFormatter;

import data.holder.StringHolder;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.NiceImageView;
import com.selveno.bdviews.text.FontTextView;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not final and not copied: the constructor and setArticles keep the caller's list itself, so
     * appendArticles, clear and updateReadNum all change that same list.
     */
    public List<Article> articles;
    public final Activity activity;

    public final boolean showDate;
    public final boolean showReadNum;

    /**
     * Taken from ArticleModule's page size when the adapter is built and used by createTitleView
     * as the title's maximum line count.
     */
    public final int maxLines;

    public final int textColor;
    public final float textSize;


    /**
     * maxLines, textColor and textSize are read only here, so theme or module changes made after
     * construction do not affect an existing adapter.
     */
    public ArticleAdapter(List<Article> articles, Activity activity, boolean showDate, boolean showReadNum) {
        this.articles = articles;
        this.activity = activity;
        this.showDate = showDate;
        this.showReadNum = showReadNum;

        this.maxLines = ArticleModule.getInstance().getPageSize();

        this.textColor = activity.getResources().getColor(R.color.gray_3);
        // Uses ThemeManager's getOpacity value as the text size when it is positive, otherwise 17.
        // TextView.setTextSize reads this float in scaled pixels.
        this.textSize = ThemeManager.getInstance().getOpacity() > 0 ? ThemeManager.getInstance().getOpacity() : 17;
    }

    /**
     * A null batch is ignored. Otherwise the items are added to the end of the shared list and
     * every row is redrawn.
     */
    public void appendArticles(List<Article> articles) {
        if (articles == null) {
            return;
        }
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Only empties the list. No change notification is sent from this method.
     */
    public void clear() {
        this.articles.clear();
    }

    public List<Article> getArticles() {
        return articles;
    }

    /**
     * Builds a new FontTextView on each call, so every bind puts in a fresh title view instead of
     * reusing one. A title longer than maxLines is cut off with an ellipsis at the end.
     */
    public final TextView createTitleView(String title) {
        FontTextView textView = new FontTextView(activity);
        textView.setMaxLines(maxLines);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(title);
        return textView;
    }

    /**
     * Swaps in the caller's list reference and redraws every row.
     */
    public void setArticles(List<Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    /**
     * Adds one to the read count of the first article whose id equals the holder's text, then
     * redraws only that row. The loop stops at the first match, so a later article with the same
     * id is left unchanged, and nothing happens when no id matches.
     */
    public void updateReadNum(StringHolder articleIdHolder) {
        for (int i = 0; i < articles.size(); i++) {
            Article article = articles.get(i);
            if (articleIdHolder.getText().equals(articles.get(i).getId())) {
                article.setReadedNum(article.getReadedNum() + 1);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Layout ids double as view types, so onCreateViewHolder can inflate the type directly. Types
     * 2 and 9 always get the video layout whatever their style; otherwise a null style counts as
     * 0. Example: type 1 with style 3 gives article_three_pic, and style 7 falls through to
     * article_no_pic.
     */
    @Override
    public int getItemViewType(int position) {
        Article article = articles.get(position);
        if (article.getType() == 2 || article.getType() == 9) {
            return R.layout.article_video;
        } else {
            int style = article.getStyle() == null ? 0 : article.getStyle();
            switch (style) {
                case 1:
                    return R.layout.article_small_pic;
                case 2:
                    return R.layout.article_long_pic;
                case 3:
                    return R.layout.article_three_pic;
                case 4:
                    return R.layout.article_video;
                default:
                    return R.layout.article_no_pic;
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener created below can capture the article for this
        // position.
        final Article article = articles.get(position);

        // The holder class picks the branch, not the position. The small, long and video layouts
        // all produce a SinglePicViewHolder, so they share this code.
        if (holder instanceof SinglePicViewHolder) {
            SinglePicViewHolder singlePicViewHolder = (SinglePicViewHolder) holder;
            // Holders are recycled, so the old title view must be removed first; otherwise each
            // rebind would stack another title view.
            singlePicViewHolder.titleLayout.removeAllViews();
            singlePicViewHolder.titleLayout.addView(createTitleView(article.getTitle()));

            String source = article.getSource();
            // A null or empty source falls back to the author. If the author is also null or
            // empty, the source view is hidden.
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }

            if (source != null && !"".equals(source)) {
                singlePicViewHolder.sourceView.setVisibility(View.VISIBLE);
                singlePicViewHolder.sourceView.setText(ClipboardUtil.clean(source));
            } else {
                singlePicViewHolder.sourceView.setVisibility(View.GONE);
            }

            // Visibility is only ever set to GONE here, never back to VISIBLE; this depends on
            // showDate being final, so every row of one adapter takes the same branch.
            if (showDate) {
                if (article.getPubtime() != null) {
                    singlePicViewHolder.dateView.setText(new DateFormatter(article.getPubtime()).format());
                }
            } else {
                singlePicViewHolder.dateView.setVisibility(View.GONE);
            }

            if (showReadNum) {
                if (article.getReadedNum() != null) {
                    // NumberFormatter shapes the count, and a fixed suffix is appended to it.
                    singlePicViewHolder.readNumView.setText(NumberFormatter.format(article.getReadedNum()) + "阅读");
                }
            } else {
                singlePicViewHolder.readNumView.setVisibility(View.GONE);
            }

            // Video types 2 and 9, and style 2, get a full-width image sized from the picture's
            // own dimensions, but only when both dimensions are known. Every other case keeps the
            // image size set by the layout.
            if (((article.getType() == 2 || article.getType() == 9)
                    || article.getStyle() == 2)
                    && article.getPicWidth() != null
                    && article.getPicHeight() != null) {
                ViewGroup.LayoutParams lp = singlePicViewHolder.image.getLayoutParams();

                // Example: on a 1080 px screen where 24 dp is 72 px, width is 1008 px. A 1600 by
                // 900 picture then gets a height of about 1008 * 900 / 1600 = 567 px, converted
                // through dp by the statement below.
                int width = DimenUtil.getScreenWidth(activity) - DimenUtil.dpToPx(activity, 24.0F);
                lp.width = width;

                // full width, height keeps the picture's aspect ratio
                lp.height = DimenUtil.dpToPx(activity,
                        (float) (DimenUtil.pxToDp(activity, width * 1.0F) * article.getPicHeight() / article.getPicWidth()));

                ImageLoader.load(activity, article.getCovers(), singlePicViewHolder.image, R.mipmap.pic_loading, 6);
            } else {
                ImageLoader.load(activity, article.getCovers(), singlePicViewHolder.image, R.mipmap.pic_loading, 4);
            }

            // A new listener is set on every bind, so a recycled row opens the article it now
            // shows, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.open(article, activity);
                }
            });

        } else if (holder instanceof ThreePicViewHolder) {
            ThreePicViewHolder threePicViewHolder = (ThreePicViewHolder) holder;

            threePicViewHolder.titleLayout.removeAllViews();
            threePicViewHolder.titleLayout.addView(createTitleView(article.getTitle()));

            String source = article.getSource();
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }

            if (source != null && !"".equals(source)) {
                threePicViewHolder.sourceView.setVisibility(View.VISIBLE);
                threePicViewHolder.sourceView.setText(ClipboardUtil.clean(source));
            } else {
                threePicViewHolder.sourceView.setVisibility(View.GONE);
            }

            if (showDate) {
                if (article.getPubtime() != null) {
                    threePicViewHolder.dateView.setText(new DateFormatter(article.getPubtime()).format());
                }
            } else {
                threePicViewHolder.dateView.setVisibility(View.GONE);
            }

            if (showReadNum) {
                // A null or negative count leaves the view's text as it was.
                if (article.getReadedNum() != null && article.getReadedNum() >= 0) {
                    threePicViewHolder.readNumView.setText(NumberFormatter.format(article.getReadedNum()) + "阅读");
                }
            } else {
                threePicViewHolder.readNumView.setVisibility(View.GONE);
            }

            // Covers is split on commas. Missing entries become empty strings, so all three image
            // views are still loaded when there are fewer than three covers, and any entries after
            // the third are ignored. Example: "a.jpg,b.jpg" gives img3 = "".
            String img1 = "";
            String img2 = "";
            String img3 = "";
            if (article.getCovers() != null) {
                String[] covers = article.getCovers().split(",");
                img1 = covers.length > 0 ? covers[0] : "";
                img2 = covers.length > 1 ? covers[1] : "";
                img3 = covers.length > 2 ? covers[2] : "";
            }

            int screenWidth = DimenUtil.getScreenWidth(activity);
            int whiteWidth = DimenUtil.dpToPx(activity, 36.0F);

            // three images side by side, each with a 4:3 aspect ratio
            int width = (screenWidth - whiteWidth) / 3;
            // Example: on a 1080 px screen with 36 dp = 108 px, each width is 972 / 3 = 324 px. At
            // density 3 that is 108 dp, times 3/4 gives 81 dp, so each image is 243 px high.
            int height = DimenUtil.dpToPx(activity, DimenUtil.pxToDp(activity, width * 1.0F) * 3.0F / 4.0F);

            // All three images get the same size. The layout params are set again on every bind
            // because the size comes from code, not from the layout file.
            ViewGroup.LayoutParams lp1 = threePicViewHolder.imageView1.getLayoutParams();
            lp1.width = width;
            lp1.height = height;
            threePicViewHolder.imageView1.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp2 = threePicViewHolder.imageView2.getLayoutParams();
            lp2.width = width;
            lp2.height = height;
            threePicViewHolder.imageView2.setLayoutParams(lp2);

            ViewGroup.LayoutParams lp3 = threePicViewHolder.imageView3.getLayoutParams();
            lp3.width = width;
            lp3.height = height;
            threePicViewHolder.imageView3.setLayoutParams(lp3);

            ImageLoader.load(activity, img1, threePicViewHolder.imageView1, R.mipmap.pic_loading, 4);
            ImageLoader.load(activity, img2, threePicViewHolder.imageView2, R.mipmap.pic_loading, 4);
            ImageLoader.load(activity, img3, threePicViewHolder.imageView3, R.mipmap.pic_loading, 4);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.open(article, activity);
                }
            });
        } else {
            // Any holder that is neither single- nor three-picture is treated as text-only.
            // onCreateViewHolder creates a TextViewHolder for every other layout id, so this cast
            // holds.
            TextViewHolder textViewHolder = (TextViewHolder) holder;

            textViewHolder.titleLayout.removeAllViews();
            textViewHolder.titleLayout.addView(createTitleView(article.getTitle()));

            String source = article.getSource();
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }

            if (source != null && !"".equals(source)) {
                textViewHolder.sourceView.setVisibility(View.VISIBLE);
                textViewHolder.sourceView.setText(ClipboardUtil.clean(source));
            } else {
                textViewHolder.sourceView.setVisibility(View.GONE);
            }

            if (showDate) {
                if (article.getPubtime() != null) {
                    textViewHolder.dateView.setText(new DateFormatter(article.getPubtime()).format());
                }
            } else {
                textViewHolder.dateView.setVisibility(View.GONE);
            }

            if (showReadNum) {
                if (article.getReadedNum() != null && article.getReadedNum() >= 0) {
                    textViewHolder.readNumView.setText(NumberFormatter.format(article.getReadedNum()) + "阅读");
                }
            } else {
                textViewHolder.readNumView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.open(article, activity);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, so it is inflated directly. attachToRoot
        // is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // The video layout is grouped with the single-picture layouts, so it must contain the same
        // view ids, including R.id.image.
        if (viewType == R.layout.article_small_pic || viewType == R.layout.article_long_pic || viewType == R.layout.article_video) {
            return new ArticleAdapter.SinglePicViewHolder(view);
        } else if (viewType == R.layout.article_three_pic) {
            return new ArticleAdapter.ThreePicViewHolder(view);
        } else {
            return new ArticleAdapter.TextViewHolder(view);
        }
    }

    /**
     * Looks up the four text views that every row layout shares. The other two holders look up the
     * same ids plus their image views.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleLayout;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
        }

    }

    /**
     * Used for the small, long and video layouts, each of which must provide a NiceImageView with
     * id R.id.image.
     */
    public static class SinglePicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout titleLayout;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;
        public NiceImageView image;

        public SinglePicViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
            image = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Used only for article_three_pic, which must provide NiceImageViews with ids image1, image2
     * and image3 alongside the shared text ids.
     */
    public static class ThreePicViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleLayout;
        public TextView sourceView;
        public TextView dateView;
        public TextView readNumView;
        public NiceImageView imageView1;
        public NiceImageView imageView2;
        public NiceImageView imageView3;

        public ThreePicViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            dateView = itemView.findViewById(R.id.date);
            readNumView = itemView.findViewById(R.id.readnum);
            LinearLayout imgList = itemView.findViewById(R.id.imglist);
            imageView1 = itemView.findViewById(R.id.image1);
            imageView2 = itemView.findViewById(R.id.image2);
            imageView3 = itemView.findViewById(R.id.image3);
        }
    }

}
