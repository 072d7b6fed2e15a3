/*
 * Fetches a list of articles by POSTing an ElemArtParam and reports the outcome through
 * ArticleListCallback. requestArticles builds the Retrofit service and hands the observable to the
 * inherited execute. onStart and onResult, reached through the BaseLoader base, forward to the
 * callback only when one was supplied.
 */
package app.live2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElemArtParam;

import java.util.List;

public class ArticleListRequest extends BaseLoader<List<Article>> {
    public final ArticleListCallback callback;

    public ArticleListRequest(Context context, LifecycleOwner owner,
                              ArticleListCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    /**
     * onStart fires when the request starts, not after the result arrives.
     */
    @Override
    public void onStart() {
        if (callback != null)
            callback.onStart();
    }

    @Override
    public void onResult(Result<List<Article>> result) {
        // Only code 200 counts as success, and its data goes on without a null check. Every other
        // code goes to onFailure with the server's code and message.
        if (result.getCode() == 200) {
            if (callback != null)
                callback.onSuccess(result.getData());
        } else {
            if (callback != null)
                callback.onFailure(result.getCode(), result.getMsg());
        }
    }

    public void requestArticles(ElemArtParam artParam) {
        // A new service proxy is created from the shared Retrofit instance on each call; nothing
        // is cached here.
        ElemArticleApi api = RetrofitManager.getInstance(context).getRetrofit().create(ElemArticleApi.class);
        Observable<Result<List<Article>>> call = api.fetchElemArticles(artParam);
        execute(call);
    }

    public interface ArticleListCallback {
        void onStart();

        void onSuccess(List<Article> data);

        void onFailure(int code, String msg);
    }
}
