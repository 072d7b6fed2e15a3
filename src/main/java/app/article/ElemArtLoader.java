/*
 * Fetches the articles attached to an element through ArticleApi.getElemArticles and reports them
 * to an ElemArtCallback. BaseLoader.load runs the request, and handleResult chooses onSuccess or
 * onError by the result code. onFinish maps to the callback's onComplete.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import app.base.BaseLoader;
import app.network.RetrofitManager;

public class ElemArtLoader extends BaseLoader<List<Article>> {
    public final ElemArtCallback callback;

    public ElemArtLoader(Context context, LifecycleOwner owner, ElemArtCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface ElemArtCallback {
        void onSuccess(List<Article> articles);
        void onError(int errorCode, String errorMessage);
        void onComplete();
    }

    /**
     * The caller builds the ElemArtParam, and it is passed to the API as given.
     */
    public void loadElemArticles(ElemArtParam param) {
        load(RetrofitManager.getInstance(context)
                .getRetrofit()
                .create(ArticleApi.class)
                .getElemArticles(param));
    }

    @Override
    public void onFinish() {
        // The end of the request, after its answer or an error, reaches the callback as
        // onComplete.
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void handleResult(Result<List<Article>> result) {
        // Only 200 is success, and the list is passed without a null check, so onSuccess may
        // receive null.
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
