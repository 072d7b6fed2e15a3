/*
 * Fetches articles similar to the ones described by a SimParam through ArticleApi.getSimilar and
 * reports them to a SimilarCallback. BaseLoader.load runs the request, and handleResult chooses
 * onSuccess or onError by the result code. onStart does nothing and there is no completion
 * callback.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.SimParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import app.base.BaseLoader;
import app.network.RetrofitManager;

public class SimilarArticleLoader extends BaseLoader<List<Article>> {
    public final SimilarCallback callback;

    /**
     * Takes the callback first and the context last, like CityLoader and SearchLoader.
     */
    public SimilarArticleLoader(SimilarCallback callback, LifecycleOwner owner, Context context) {
        super(context, owner);
        this.callback = callback;
    }

    public interface SimilarCallback {
        void onSuccess(List<Article> relatedArticles);
        void onError(int errorCode, String errorMessage);
    }

    public void loadSimilar(SimParam param) {
        load(RetrofitManager.getInstance(context)
                .getRetrofit()
                .create(ArticleApi.class)
                .getSimilar(param));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void handleResult(Result<List<Article>> result) {
        // Only 200 is success, and the list is passed on unchecked, so it may be null.
        if (result.getCode() == 200) {
            if (callback != null) {
                callback.onSuccess(result.getData());
            }
        } else {
            if (callback != null) {
                callback.onError(result.getCode(), result.getMsg());
            }
        }
    }
}
