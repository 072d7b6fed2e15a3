package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Article;

import java.util.List;

/**
 * Loads a few articles of an album for an album's list item: ArticlePresenter's request, with the
 * listener names the list item uses.
 */
public class ArticleListPresenter extends ArticlePresenter {

    public interface Listener extends ArticleCallback {
        void onLoaded(List<Article> articles);

        /**
         * The request is over, after success or error.
         */
        void onFinished();

        @Override
        default void onArticles(List<Article> articles) {
            onLoaded(articles);
        }

        @Override
        default void onFinish() {
            onFinished();
        }
    }

    public ArticleListPresenter(Context context, LifecycleOwner owner, Listener listener) {
        super(context, owner, listener);
    }
}
