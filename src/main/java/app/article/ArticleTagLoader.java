/*
 * Fetches articles related to a params string through ArticleApi.getRelated and passes them to a
 * RelatedCallback. loadRelated hands the request to BaseLoader.load, and handleResult splits the
 * reply on its code. onStart does nothing and there is no completion callback.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import app.base.BaseLoader;
import app.network.RetrofitManager;

public class ArticleTagLoader extends BaseLoader<List<Article>> {
    public final RelatedCallback callback;

    public ArticleTagLoader(Context context, LifecycleOwner owner, RelatedCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface RelatedCallback {
        void onSuccess(List<Article> relatedArticles);
        void onError(int errorCode, String errorMessage);
    }

    /**
     * The params string is passed to getRelated as given, and its format is set by the API.
     */
    public void loadRelated(String params) {
        load(RetrofitManager.getInstance(context)
                .getRetrofit()
                .create(ArticleApi.class)
                .getRelated(params));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void handleResult(Result<List<Article>> result) {
        // Code 200 passes the data on unchecked, so it may be null. Any other code goes to
        // onError.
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
