/*
 * Binds Article records to RecyclerView rows in three holder shapes: text only, one picture
 * (small, long or video layout) and three pictures. getItemViewType picks a layout resource from
 * the article's type and style. onCreateViewHolder inflates that same resource and wraps it in the
 * matching holder, and onBindViewHolder fills the holder according to its class. Each row gets a
 * new title view from createTitleView and a source line that falls back to the author. Date and
 * read count show only if enabled, and a click hands the article to ArticleRouter.open. The
 * display flags, title size and gray color are fixed when the adapter is built.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdviews.image.NiceImageView;
import com.selveno.bdviews.text.FontTextView;

import dimen.DimenUtil;
import app.theme.ThemeManager;
import app.setup.ArticleRouter;
import util.ClipboardUtil;
import util.DateFormatter;
import format.NumberFormatter;
import image.ImageLoader;

import java.util.List;

public class DigitalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Article> articles;
    public final Activity activity;
    public final float titleSize;
    /**
     * When false, every bound row hides its date view; when true, the date is filled only for
     * articles with a pubtime.
     */
    public final boolean showDate;
    /**
     * When false, every bound row hides its read-count view.
     */
    public final boolean showReadNum;
    public final int grayColor;

    public DigitalListAdapter(List<Article> articles, Activity activity, boolean showDate, boolean showReadNum) {
        this.articles = articles;
        this.activity = activity;
        this.showDate = showDate;
        this.showReadNum = showReadNum;
        // The gray color is resolved once here, not on each bind.
        this.grayColor = activity.getResources().getColor(R.color.gray_3);
        // Title text size is ThemeManager's getOpacity() value when it is positive, otherwise 17.
        this.titleSize = ThemeManager.getInstance().getOpacity() > 0 ? ThemeManager.getInstance().getOpacity() : 17;
    }


    /**
     * Returns a layout resource id as the view type so onCreateViewHolder can inflate it directly.
     * Types 2 and 9 always get the video layout whatever their style. Otherwise a null style
     * counts as 0, and a style outside 0–4 keeps the no-picture default.
     */
    @Override
    public int getItemViewType(int position) {
        Article article = articles.get(position);
        if(article.getType() == 2 || article.getType()==9){
            return R.layout.article_video;
        }
        int r = R.layout.article_no_pic;
        int style = article.getStyle() == null ? 0 : article.getStyle();
        switch (style) {
            case 0:
                //无图
                r = R.layout.article_no_pic;
                break;
            case 1:
                //小图
                r = R.layout.article_small_pic;
                break;
            case 2:
                //长图
                r = R.layout.article_long_pic;
                break;
            case 3:
                //三大图
                r = R.layout.article_three_pic;
                break;
            case 4:
                //视频
                r = R.layout.article_video;
                break;
        }
        return r;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Article article = articles.get(position);
        if (holder instanceof SinglePicHolder) {
            // The title container is emptied before a new title view is added because recycled
            // holders still hold the views of their last bind; without that, each rebind would
            // stack another title.
            SinglePicHolder singlePicHolder = (SinglePicHolder) holder;
            //设置标题
            singlePicHolder.titleContainer.removeAllViews();

            TextView titleView = createTitleView(article.getTitle());
            singlePicHolder.titleContainer.addView(titleView);
            //设置来源，没有则显示作者
            String source = article.getSource();
            // TextUtils.isEmpty is also true for null, so any null or empty source switches to the
            // author.
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            // If the author is empty too, the source view is hidden. Otherwise it is set back to
            // visible, since an earlier bind of this recycled holder may have hidden it.
            if (source == null || "".equals(source)) {
                singlePicHolder.source.setVisibility(View.GONE);
            } else {
                singlePicHolder.source.setVisibility(View.VISIBLE);
                singlePicHolder.source.setText(ClipboardUtil.formatText(source));
            }
            // When showDate is true and pubtime is null, the date text is not touched by this
            // bind.
            if (showDate) {
                if (article.getPubtime() != null) {
                    DateFormatter df = new DateFormatter(article.getPubtime());
                    singlePicHolder.date.setText(df.format());
                }
            } else {
                singlePicHolder.date.setVisibility(View.GONE);
            }
            if (showReadNum) {
                //设置阅读数
                if (article.getReadedNum() != null) {
                    // In this branch the read count only has to be non-null; the three-picture and
                    // text branches also require it to be zero or more.
                    singlePicHolder.readNum.setText(NumberFormatter.format(article.getReadedNum()) + "阅读");
                }
            } else {
                singlePicHolder.readNum.setVisibility(View.GONE);
            }
            // Video types (2, 9) and long pictures (style 2) with a known picture size get an
            // image as wide as the screen minus 24 dp, with a height matching the cover's aspect
            // ratio, and load with rounding value 6. Every other single-picture row keeps its
            // layout size and uses 4.
            if((article.getType()==2 || article.getType()==9 || article.getStyle() == 2)
                    && article.getPicWidth() != null && article.getPicHeight() != null) {
                //设置高度
                ViewGroup.LayoutParams lp = singlePicHolder.image.getLayoutParams();
                lp.width = DimenUtil.getScreenWidth(activity) - DimenUtil.dpToPx(activity, 24);
                // Height = width × picHeight / picWidth, worked in DimenUtil's dp units and
                // converted back to pixels; e.g. a 336 dp wide image for a 1600×900 cover gets 336
                // × 900 / 1600 = 189 dp.
                lp.height = DimenUtil.dpToPx(activity, DimenUtil.pxToDp(activity, (float) (lp.width * 1.0)) * article.getPicHeight() / article.getPicWidth());
                //设置图片
                ImageLoader.loadRounded(activity, article.getCovers(), singlePicHolder.image, R.mipmap.pic_loading, 6);
            }else {
                ImageLoader.loadRounded(activity, article.getCovers(), singlePicHolder.image, R.mipmap.pic_loading, 4);
            }



            //设置监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // Each bind replaces the listener, and the listener captures this bind's article,
                // so a recycled row opens the article it currently shows.
                @Override
                public void onClick(View v) {
                    //跳转
                    ArticleRouter.open(article, activity);
                }
            });
        } else if (holder instanceof ThreePicHolder) {
            //三图模式
            ThreePicHolder threePicHolder = (ThreePicHolder) holder;
            //设置标题
            threePicHolder.titleContainer.removeAllViews();

            // Title, source, date and read-count handling repeat the single-picture branch, except
            // that the read count must also be zero or more.
            TextView titleView = createTitleView(article.getTitle());
            threePicHolder.titleContainer.addView(titleView);
            //设置来源，没有则显示作者
            String source = article.getSource();
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            if (source == null || "".equals(source)) {
                threePicHolder.source.setVisibility(View.GONE);
            } else {
                threePicHolder.source.setVisibility(View.VISIBLE);
                threePicHolder.source.setText(ClipboardUtil.formatText(source));
            }
            if (showDate) {
                if (article.getPubtime() != null) {
                    DateFormatter df = new DateFormatter(article.getPubtime());
                    threePicHolder.date.setText(df.format());
                }
            } else {
                threePicHolder.date.setVisibility(View.GONE);
            }
            if (showReadNum) {
                //设置阅读数
                if (article.getReadedNum() != null && article.getReadedNum() >= 0) {
                    threePicHolder.readNum.setText(NumberFormatter.format(article.getReadedNum()) + "阅读");
                }
            } else {
                threePicHolder.readNum.setVisibility(View.GONE);
            }
            //封面
            String imgList = article.getCovers();
            // Covers arrive as one comma-separated string; missing entries stay empty strings, so
            // e.g. "a,b" loads a and b and passes "" to the third image.
            String cover1 = "";
            String cover2 = "";
            String cover3 = "";

            if (imgList != null) {
                String[] covers = imgList.split(",");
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
            //设置宽高
            int imgWidth = (DimenUtil.getScreenWidth(activity) - DimenUtil.dpToPx(activity, 36)) / 3;
            // Three images share the screen width minus 36 dp and are 4:3, with height 3/4 of
            // width worked in dp; e.g. 972 px left over gives 324 px per image and a height of
            // about 243 px.
            int imgHeight = DimenUtil.dpToPx(activity, DimenUtil.pxToDp(activity, (float) (imgWidth * 1.0)) * 3 / 4);
            // The changed params are written back with setLayoutParams on each image view so the
            // new size is applied.
            ViewGroup.LayoutParams lp = threePicHolder.image1.getLayoutParams();
            lp.width = imgWidth;
            lp.height = imgHeight;
            threePicHolder.image1.setLayoutParams(lp);
            lp = threePicHolder.image2.getLayoutParams();
            lp.width = imgWidth;
            lp.height = imgHeight;
            threePicHolder.image2.setLayoutParams(lp);
            lp = threePicHolder.image3.getLayoutParams();
            lp.width = imgWidth;
            lp.height = imgHeight;
            threePicHolder.image3.setLayoutParams(lp);
            ImageLoader.loadRounded(activity, cover1, threePicHolder.image1, R.mipmap.pic_loading, 4);
            ImageLoader.loadRounded(activity, cover2, threePicHolder.image2, R.mipmap.pic_loading, 4);
            ImageLoader.loadRounded(activity, cover3, threePicHolder.image3, R.mipmap.pic_loading, 4);

            //设置监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转
                    ArticleRouter.open(article, activity);
                }
            });
        } else {
            // Any holder that is neither single- nor three-picture is a TextItemHolder.
            // onCreateViewHolder builds one for the no-picture layout and for any other view type.
            TextItemHolder textItemHolder = (TextItemHolder) holder;
            //设置标题
            textItemHolder.titleContainer.removeAllViews();

            TextView titleView = createTitleView(article.getTitle());
            textItemHolder.titleContainer.addView(titleView);
            //设置来源，没有则显示作者
            String source = article.getSource();
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            if (source == null || "".equals(source)) {
                textItemHolder.source.setVisibility(View.GONE);
            } else {
                textItemHolder.source.setVisibility(View.VISIBLE);
                textItemHolder.source.setText(ClipboardUtil.formatText(source));
            }
            if (showDate) {
                if (article.getPubtime() != null) {
                    DateFormatter df = new DateFormatter(article.getPubtime());
                    textItemHolder.date.setText(df.format());
                }
            } else {
                textItemHolder.date.setVisibility(View.GONE);
            }
            if (showReadNum) {
                //设置阅读数
                if (article.getReadedNum() != null && article.getReadedNum() >= 0) {
                    textItemHolder.readNum.setText(NumberFormatter.format(article.getReadedNum()) + "阅读");
                }
            } else {
                textItemHolder.readNum.setVisibility(View.GONE);
            }

            //设置监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转
                    ArticleRouter.open(article, activity);
                }
            });
        }
    }

    /**
     * Builds a new title view per bind, limited to two lines and ellipsized at the end, in
     * titleSize. The later setTextColor(Color.WHITE) replaces grayColor, so titles show white.
     */
    public final TextView createTitleView(String title) {
        TextView titleView = new FontTextView(activity);
        titleView.setMaxLines(2);
        titleView.setTextSize(titleSize);
        titleView.setTextColor(grayColor);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        return titleView;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemViewType, so it is inflated as is. Small, long and
        // video layouts share SinglePicHolder, the three-picture layout gets ThreePicHolder and
        // the rest get TextItemHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.article_small_pic || viewType == R.layout.article_long_pic || viewType == R.layout.article_video) {
            return new SinglePicHolder(view);
        } else if (viewType == R.layout.article_three_pic) {
            return new ThreePicHolder(view);
        } else {
            return new TextItemHolder(view);
        }
    }

    /**
     * Looks up by id the views every row kind has: title container, source, date and read count.
     * The two picture holders repeat these same ids.
     */
    public static class TextItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout titleContainer;
        public TextView source;
        public TextView date;
        public TextView readNum;

        public TextItemHolder(@NonNull View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            date = itemView.findViewById(R.id.date);
            readNum = itemView.findViewById(R.id.readnum);
        }
    }

    public static class SinglePicHolder extends RecyclerView.ViewHolder {
        public LinearLayout titleContainer;
        public TextView source;
        public TextView date;
        public TextView readNum;
        public NiceImageView image;

        public SinglePicHolder(@NonNull View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            date = itemView.findViewById(R.id.date);
            readNum = itemView.findViewById(R.id.readnum);
            image = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Adds the three image views of the three-picture layout to the common row views.
     */
    public static class ThreePicHolder extends RecyclerView.ViewHolder {
        public LinearLayout titleContainer;
        public TextView source;
        public TextView date;
        public TextView readNum;
        public NiceImageView image1;
        public NiceImageView image2;
        public NiceImageView image3;

        public ThreePicHolder(@NonNull View itemView) {
            super(itemView);
            titleContainer = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            date = itemView.findViewById(R.id.date);
            readNum = itemView.findViewById(R.id.readnum);
            LinearLayout imgList = itemView.findViewById(R.id.imglist);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
        }
    }
}
