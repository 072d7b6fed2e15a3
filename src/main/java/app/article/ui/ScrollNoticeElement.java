/*
 * Shows a vertically flipping notice strip of article titles with an icon on the left. createView
 * builds placeholder pages sized from the notice's show and total counts. load fetches titles in
 * one of two ways: related articles by channel list through ArticleTagLoader when the type is 1,
 * otherwise channel articles through ElemArtLoader. Both callbacks funnel into showArticles, which
 * rebuilds the pages from the real data and hides the element on error or an empty result.
 * createView must run first, since root, flipper and itemHeight are set there.
 */
package app.article.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdarticles.entity.ScrollNotice;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import app.article.ArticleTagLoader;
import app.article.ElemArtLoader;
import app.bridge.AppRouter;
import app.setup.ArticleRouter;
import app.theme.ThemeManager;

import dimen.DimenUtil;

import image.ImageLoader;

import java.util.List;

public class ScrollNoticeElement {

    public View root;
    public ViewFlipper flipper;
    public int itemHeight;

    public final ArticleTagLoader channelLoader;
    public final ElemArtLoader loader;

    public final Context context;
    public final ScrollNotice notice;
    public final View anchor;
    public final int textColor;
    public final float textSize;
    public final int iconWidth;

    public ScrollNoticeElement(Context context,
                               ScrollNotice notice,
                               View anchor) {
        this.context = context;
        this.notice = notice;
        textColor = ResourcesCompat.getColor(context.getResources(), R.color.gray_3, context.getTheme());
        // Text is drawn at 16 sp when the theme's opacity is positive, otherwise at 17 sp.
        textSize = ThemeManager.getInstance().getOpacity() > 0 ? 16f : 17f;
        this.anchor = anchor;
        // The icon width in dp is half the notice's picture width, e.g. 120 gives 60; with no
        // width it falls back to 44.
        iconWidth = notice.getPicWith() == null ? 44 : (notice.getPicWith() / 2);

        // Two loaders exist because load picks one by notice type; both deliver their results to
        // showArticles.
        loader = new ElemArtLoader(context, null, new ElemArtLoader.ElemArtCallback() {
            @Override
            public void onError(int code, String msg) {
                root.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<Article> data) {
               showArticles(data);
            }

            @Override
            public void onComplete() {

            }
        });
        channelLoader = new ArticleTagLoader(context, null, new ArticleTagLoader.RelatedCallback() {
            @Override
            public void onError(int code, String msg) {
                root.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<Article> data) {
                showArticles(data);
            }
        });
    }

    public View createView() {
        if (notice == null) {
            return null;
        }
        root = View.inflate(context, R.layout.element_scroll_notice, null);
        BaseImageView icon = root.findViewById(R.id.icon);
        flipper = root.findViewById(R.id.sroll_banner);

        // show_count must be positive, since it is used as a divisor below.
        int showNum = notice.getShow_count();
        int totalNum = notice.getTotal_count();
        int totalPage = 0;

        // Each page is 44 dp tall, and each of its rows gets that height divided by showNum with
        // integer division.
        itemHeight = DimenUtil.dpToPx(context, 44);

        icon.getLayoutParams().width = DimenUtil.dpToPx(context, iconWidth);
        if (notice.getPic() != null) {
            ImageLoader.loadRounded(context, notice.getPic(), icon, R.drawable.bg_gray, 3);
        }
        // Rounds the page count up: total 7 with 2 shown per page gives 3 full pages plus 1, so 4
        // pages, the last holding a single row.
        if (totalNum % showNum == 0) {
            totalPage = totalNum / showNum;
        } else {
            totalPage = totalNum / showNum + 1;
        }
        // This one params object is shared by every placeholder row; populateFlipper later gives
        // each real row its own.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight / showNum);

        // index runs across all pages, so the inner loop stops at totalNum even on a partly filled
        // last page.
        int index = 0;
        for (int i = 0; i < totalPage; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            layout.setGravity(Gravity.CENTER_VERTICAL);
            for (int j = 0; j < showNum && index < totalNum; j++, index++) {
                FontTextView title = new FontTextView(context);
                title.setTextColor(textColor);
                title.setTextSize(textSize);
                title.setMaxLines(1);
                // Placeholder rows are blank; they hold the flipper's shape until populateFlipper
                // replaces them.
                title.setText("");
                title.setLayoutParams(tvParams);
                title.setGravity(Gravity.CENTER_VERTICAL);

                layout.addView(title);
            }
            flipper.addView(layout);
        }
        return root;
    }

    public void load() {
        if (notice.getType() == 1) {
            // Type 1 loads by the notice's channel list, and each row later opens a channel
            // instead of an article.
            channelLoader.loadRelated(notice.getChannels());
        } else {
            ElemArtParam params = new ElemArtParam();
            params.setChannelId(notice.getChannel_id());
            // Asks for total_count articles, the same count the placeholder pages were built for.
            params.setSize(notice.getTotal_count());
            params.setNeedpic(false);
            params.setOrderType(1);
            loader.loadElemArticles(params);
        }
    }

    public final void showArticles(List<Article> data) {
        // A null or empty result hides the element; only a non-empty one fills the flipper and
        // takes focus to the anchor.
        if (data != null && data.size() > 0) {
            populateFlipper(data);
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

    public final void populateFlipper(List<Article> articles) {
        if (articles.size() == 0) {
            root.setVisibility(View.GONE);
        }
        int totalPage = 0;
        int showNum = notice.getShow_count();
        // Pages are recounted from the articles actually returned, which may be fewer than
        // total_count.
        int totalNum = articles.size();
        if (totalNum % showNum == 0) {
            totalPage = totalNum / showNum;
        } else {
            totalPage = totalNum / showNum + 1;
        }
        // Drops the placeholder pages (or pages from an earlier load) before the real ones are
        // added.
        flipper.removeAllViews();

        int index = 0;
        for (int i = 0; i < totalPage; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            layout.setGravity(Gravity.CENTER_VERTICAL);
            for (int j = 0; j < showNum && index < totalNum; j++, index++) {
                FontTextView title = new FontTextView(context);
                title.setTextColor(textColor);
                title.setTextSize(textSize);
                title.setMaxLines(1);
                title.setText(articles.get(index).getTitle());
                title.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT
                        , itemHeight / showNum));
                title.setGravity(Gravity.CENTER_VERTICAL);

                // Copies index into a local that the click listener can capture, because index
                // keeps changing as the loop runs.
                int pos = index;
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For type 1 the row opens the article's channel; for any other type it
                        // opens the article itself.
                        if (notice.getType() == 1) {
                            AppRouter.openChannel(articles.get(pos).getChannelid(),context);
                        } else {
                            ArticleRouter.openArticle(articles.get(pos),context);
                        }
                    }
                });

                layout.addView(title);
            }
            flipper.addView(layout);
        }
    }
}
