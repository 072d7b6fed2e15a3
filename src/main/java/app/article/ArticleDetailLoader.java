/*
 * Fetches one article through ArticleApi.getArticleDetail and passes it to an
 * ArticleDetailCallback. loadDetail stores the refresh flag, builds the request and hands it to
 * BaseLoader.load. handleResult then reads that stored flag and picks onSuccess or onError by the
 * result code.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdconnector.entity.Result;

import app.api.ArticleApi;
import app.base.BaseLoader;
import app.network.RetrofitManager;

/**
 * Loads one article by its id and divcol and hands it to the callback.
 */
public class ArticleDetailLoader extends BaseLoader<Article> {
    /**
     * Holds the value from the most recent loadDetail call, and handleResult reads it, so the
     * reported flag is whatever was stored last.
     */
    public boolean refresh;
    public final ArticleDetailCallback callback;

    public ArticleDetailLoader(Context context, LifecycleOwner owner, ArticleDetailCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface ArticleDetailCallback {
        void onSuccess(Article article, boolean refresh);
        void onError(int errorCode, String errorMessage);
    }

    public void loadDetail(String id, String divcol, boolean refresh) {
        // The refresh argument reaches the callback as its refresh flag.
        this.refresh = refresh;
        load(RetrofitManager.getInstance(context)
                .getRetrofit()
                .create(ArticleApi.class)
                .getArticleDetail(id, divcol));
    }

    @Override
    public void handleResult(Result<Article> result) {
        // Only code 200 counts as success, and the data is passed on without a null check. Any
        // other code goes to onError with the server's message.
        if (result.getCode() == 200) {
            if (callback != null) {
                callback.onSuccess(result.getData(), refresh);
            }
        } else {
            if (callback != null) {
                callback.onError(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * Left empty, so the callback hears nothing when a request begins.
     */
    @Override
    public void onStart() {

    }
}
