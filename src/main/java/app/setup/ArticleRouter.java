package app.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.activity.VideoDetailActivity;
import com.selveno.bdarticles.entity.Article;

import java.util.ArrayList;

/**
 * Opens the screen that shows an article: videos (type 2) on the video page, short videos
 * (type 9) in the short-video player, every other type (text, pictures, links) on the article
 * page.
 */
public class ArticleRouter {

    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_SHORT_VIDEO = 9;

    public static void open(Article article, Activity activity) {
        openArticle(article, activity);
    }

    public static void openArticle(Article article, Context context) {
        Intent intent;
        int type = article.getType() == null ? 0 : article.getType();
        if (type == TYPE_VIDEO) {
            intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("data", article);
        } else if (type == TYPE_SHORT_VIDEO) {
            ArrayList<Article> articles = new ArrayList<>();
            articles.add(article);
            intent = new Intent(context, ShortVideoPlayerActivity.class);
            intent.putParcelableArrayListExtra("data", articles);
            intent.putExtra("channelid", article.getChannelid() == null ? -1 : article.getChannelid());
        } else {
            intent = new Intent(context, ArticleActivity.class);
            intent.putExtra("data", article);
        }
        context.startActivity(intent);
    }

    /**
     * Like openArticle, but text articles open on the digital article page.
     */
    public static void openDigitalArticle(Article article, Activity activity) {
        int type = article.getType() == null ? 0 : article.getType();
        if (type == TYPE_VIDEO || type == TYPE_SHORT_VIDEO) {
            openArticle(article, activity);
            return;
        }
        Intent intent = new Intent(activity, DigitalArticleActivity.class);
        intent.putExtra("data", article);
        activity.startActivity(intent);
    }

    /**
     * Opens the article page on an article known only by its id; the page loads the rest.
     */
    public static void openArticleDetail(int articleId, Context context) {
        Uri uri = Uri.parse("bdy://article?id=" + articleId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, ArticleActivity.class);
        context.startActivity(intent);
    }
}
