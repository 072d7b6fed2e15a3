/*
 * Shows up to four recommended articles with cover images in a fixed four-slot layout. createView
 * inflates the layout and sets the title and the "more" link. load asks ElemArtLoader for four
 * articles with pictures from the item's channel. The callback either binds the result into the
 * slots and shows the element, or hides it. createView must run before the result arrives, because
 * the callback and bindArticles both use root.
 */
package app.article.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;

import app.article.ElemArtLoader;
import app.bridge.AppRouter;
import app.setup.ArticleModule;
import app.setup.ArticleRouter;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SquareCommendElement {

    public View root;

    public final Context context;
    public final ContentItem item;
    public final View anchor;
    public final ElemArtLoader loader;

    public final int maxLines;

    public SquareCommendElement(Context context,
                                ContentItem item,
                                View anchor) {
        this.context = context;

        this.item = item;
        List<Article> articles = new ArrayList<>();
        // The module's page size is reused here as the maximum number of lines for each slot's
        // title.
        maxLines = ArticleModule.getInstance().getPageSize();
        this.anchor = anchor;
        // Built once in the constructor; on a null or empty result the callback hides root instead
        // of calling bindArticles.
        loader = new ElemArtLoader(context, null, new ElemArtLoader.ElemArtCallback() {
            @Override
            public void onError(int code, String msg) {
                root.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<Article> data) {
                if (data != null && data.size() > 0) {
                    bindArticles(data);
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
    public View createView() {
            root = View.inflate(context, R.layout.element_square_commend, null);
            //标题
            LinearLayout titleContainer = root.findViewById(R.id.title_container);
            FontTextView titleView = root.findViewById(R.id.title);
            titleView.setText(item.getTitle());
            // The title text is set even when the container is hidden, so showing it later needs
            // no extra step.
            titleContainer.setVisibility(item.isShowTitle() ? LinearLayout.VISIBLE : LinearLayout.GONE);
            //更多
            FontTextView moreView = root.findViewById(R.id.more);
            // A channel id of -1 means there is no channel to open, so the link stays hidden.
            if (item.isShowMore() && item.getChannelId() != -1) {
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppRouter.openChannel(item.getChannelId(), context);
                    }
                });
            } else {
                moreView.setVisibility(View.GONE);
            }

        return root;
    }
    public void load() {
        ElemArtParam params = new ElemArtParam();
        params.setChannelId(item.getChannelId());
        // Requests exactly four articles, one for each slot in the layout.
        params.setSize(4);
        params.setNeedpic(true);
        params.setOrderType(item.isRandomGrab() ? 2 : 1);
        loader.loadElemArticles(params);
    }

    /**
     * Expects a non-empty list, since slot 1 reads the first article without a check; the success
     * callback only calls it with at least one article.
     */
    public final void bindArticles(List<Article> articles) {
            TextView title1 = (FontTextView) root.findViewById(R.id.title1);
            title1.setMaxLines(maxLines);
            CornerImageView image1 = root.findViewById(R.id.image1);
            LinearLayout art1 = root.findViewById(R.id.art1);
            TextView title2 = (FontTextView) root.findViewById(R.id.title2);
            title2.setMaxLines(maxLines);
            CornerImageView image2 = root.findViewById(R.id.image2);
            LinearLayout art2 = root.findViewById(R.id.art2);
            TextView title3 = (FontTextView) root.findViewById(R.id.title3);
            title3.setMaxLines(maxLines);
            CornerImageView image3 = root.findViewById(R.id.image3);
            LinearLayout art3 = root.findViewById(R.id.art3);
            TextView title4 = (FontTextView) root.findViewById(R.id.title4);
            title4.setMaxLines(maxLines);
            CornerImageView image4 = root.findViewById(R.id.image4);
            LinearLayout art4 = root.findViewById(R.id.art4);
            title1.setText(articles.get(0).getTitle());
            String image = "";
            if (articles.get(0).getCovers() != null) {
                // Uses only the first entry of the comma-separated covers, e.g. "a.jpg,b.jpg"
                // gives "a.jpg"; with no covers an empty path goes to ImageLoader.
                image = articles.get(0).getCovers().split(",")[0];
            }
            ImageLoader.load(context, image, image1, R.mipmap.pic_loading, R.mipmap.pic_loading);
            // Each click listener captures the articles parameter, so it opens the article bound
            // at the time of this call.
            art1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleRouter.openArticle(articles.get(0), context);
                }
            });
            // Slots fill in order and stop at the list size. INVISIBLE keeps a slot's space, GONE
            // removes it: with 1 article slot 2 is INVISIBLE and slots 3 and 4 GONE; with 2, slots
            // 3 and 4 GONE; with 3, slot 4 INVISIBLE.
            if (articles.size() > 1) {
                title2.setText(articles.get(1).getTitle());
                String coverPath = "";
                if (articles.get(1).getCovers() != null) {
                    coverPath = articles.get(1).getCovers().split(",")[0];
                }
                ImageLoader.load(context, coverPath, image2, R.mipmap.pic_loading, R.mipmap.pic_loading);
                art2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleRouter.openArticle(articles.get(1), context);
                    }
                });
                if (articles.size() > 2) {
                    title3.setText(articles.get(2).getTitle());
                    String coverPath1 = "";
                    if (articles.get(2).getCovers() != null) {
                        coverPath1 = articles.get(2).getCovers().split(",")[0];
                    }
                    ImageLoader.load(context, coverPath1, image3, R.mipmap.pic_loading, R.mipmap.pic_loading);
                    art3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArticleRouter.openArticle(articles.get(2), context);
                        }
                    });
                    if (articles.size() > 3) {
                        title4.setText(articles.get(3).getTitle());
                        String coverPath2 = "";
                        if (articles.get(3).getCovers() != null) {
                            coverPath2 = articles.get(3).getCovers().split(",")[0];
                        }
                        ImageLoader.load(context, coverPath2, image4, R.mipmap.pic_loading, R.mipmap.pic_loading);
                        art4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArticleRouter.openArticle(articles.get(3), context);
                            }
                        });
                    } else {
                        art4.setVisibility(View.INVISIBLE);
                    }
                } else {
                    art3.setVisibility(View.GONE);
                    art4.setVisibility(View.GONE);
                }

            } else {
                art2.setVisibility(View.INVISIBLE);
                art3.setVisibility(View.GONE);
                art4.setVisibility(View.GONE);
            }

    }
}
