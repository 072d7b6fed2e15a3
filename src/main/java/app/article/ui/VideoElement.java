/*
 * Shows a horizontal row of video articles for one content item. createView inflates the layout,
 * sets the title and a "more" link, and renders the current list, which is empty at first. load
 * creates its loader on the first call and requests item.getShowCount() articles, passing the
 * item's style as the source. On success the list is replaced and the row is rebuilt; a null or
 * empty result or an error hides the element. Each entry opens its article from its play button,
 * and createView must run before a result arrives.
 */
package app.article.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.article.ElemArtLoader;
import app.bridge.AppRouter;
import app.setup.ArticleRouter;

import dimen.DimenUtil;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoElement {

    public View root;
    public final Context context;
    public final ContentItem item;
    public final View anchor;

    public LinearLayout articleList;
    public List<Article> articles;
    public RelativeLayout titleContainer;
    public FontTextView titleView;
    public FontTextView moreView;

    public ElemArtLoader loader;

    public VideoElement(Context context,
                        ContentItem item,
                        View anchor) {
        this.item = item;
        this.context = context;
        articles = new ArrayList<>();
        this.anchor = anchor;
    }

    public View createView() {
        if (item == null) {
            return null;
        }

        root = View.inflate(context, R.layout.element_horizontal_video, null);
        articleList = root.findViewById(R.id.list);
        titleContainer = root.findViewById(R.id.title_container);
        titleView = root.findViewById(R.id.title);
        moreView = root.findViewById(R.id.more);

        // The title text is set only when the title is shown; a hidden container keeps whatever
        // the layout holds.
        titleContainer.setVisibility(item.isShowTitle() ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
        if (item.isShowTitle()) {
            titleView.setText(item.getTitle());
        }
        // Only a positive channel id shows the link.
        if (item.getChannelId()>0){
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Style 1 passes the channel id to reportPageId, style 2 opens a fixed in-app
                    // URL, and any other style opens the channel.
                    if (item.getStyle()==1){
                        AppRouter.reportPageId(item.getChannelId(),context);
                    }else if (item.getStyle()==2){
                        AppRouter.openUrl("bdy://main?tab=3&type=0",context);
                    }else {
                        AppRouter.openChannel(item.getChannelId(),context);
                    }
                }
            });
        }else {
            moreView.setVisibility(View.GONE);
        }
        renderArticles();

        return root;
    }

    public void load() {
        loadArticles();
    }

    public final void loadArticles() {
        // The loader and its callback are built on the first call only; later calls reuse them.
        if (loader == null) {
            loader = new ElemArtLoader(context, null, new ElemArtLoader.ElemArtCallback() {
                @Override
                public void onError(int code, String msg) {
                    root.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(List<Article> data) {
                    if (data != null && data.size() > 0) {
                        showArticles(data);
                        root.setVisibility(View.VISIBLE);
                        if (anchor != null) {
                            anchor.setFocusable(true);
                            anchor.setFocusableInTouchMode(true);
                            anchor.requestFocus();
                        }
                    } else {
                        root.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
        ElemArtParam params = new ElemArtParam();
        params.setChannelId(item.getChannelId());
        params.setSize(item.getShowCount());
        params.setNeedpic(false);
        params.setOrderType(1);
        // Unlike the other elements, this request also sends the item's style as the source.
        params.setSource(item.getStyle());
        loader.loadElemArticles(params);
    }

    public final void showArticles(List<Article> data) {
        // Hides the element but does not return; renderArticles then returns early on the empty
        // list.
        if (data.size() == 0) {
            root.setVisibility(View.GONE);
        }
        articles = data;

        // Clears the row first, so repeated loads do not stack old entries.
        articleList.removeAllViews();
        renderArticles();
    }

    public final void renderArticles() {
        if (articles.size() == 0) {
            return;
        }
        for (int i = 0; i < articles.size(); i++) {
            Article articleItem = articles.get(i);
            View view = View.inflate(context, R.layout.element_horizontal_video_item, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Entries overlap with -9 dp margins on each side, and the outer edges use -8 dp. With
            // three entries: first -8/-9, middle -9/-9, last -9/-8; a single entry gets -8 on both
            // sides.
            lp.leftMargin = DimenUtil.dpToPx(context, -9);
            lp.rightMargin = DimenUtil.dpToPx(context, -9);
            if (i == 0) {
                lp.leftMargin = DimenUtil.dpToPx(context, -8);
            }

            if (i == articles.size() - 1) {
                lp.rightMargin = DimenUtil.dpToPx(context, -8);
            }

            view.setLayoutParams(lp);

            BaseImageView imageView = view.findViewById(R.id.image);
            FontTextView titleText = view.findViewById(R.id.title);
            BaseImageView playBtn = view.findViewById(R.id.play_btn);

            // Passes the whole covers string to the loader, not just its first comma-separated
            // entry.
            if (articleItem.getCovers() != null) {
                ImageLoader.loadCorners(context, articleItem.getCovers(), imageView, R.drawable.bg_gray, 6,
                        true, true, false, false);
            }
            titleText.setText(articleItem.getTitle());

            // Only the play button opens the article; the rest of the entry has no click handler.
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openArticle(articleItem, context);
                }
            });

            articleList.addView(view);
        }
    }
}
