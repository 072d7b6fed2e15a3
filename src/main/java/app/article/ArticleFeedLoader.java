/*
 * Fetches a cursor-based page of a column's articles through ArticleApi.getFeed and reports it to
 * a RoomListListener. The BaseLoader hooks map onto the listener: onStart to onStart, handleResult
 * to onSuccess or onError, and onFinish to onLoadFinished. No state is kept between requests.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import app.base.BaseLoader;
import callback.RoomListListener;
import app.network.RetrofitManager;

public class ArticleFeedLoader extends BaseLoader<List<Article>> {
    public final RoomListListener<Article> callback;

    public ArticleFeedLoader(Context context, LifecycleOwner owner, RoomListListener<Article> callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void handleResult(Result<List<Article>> result) {
        // Success needs both code 200 and non-null data, so a 200 reply with no data reaches
        // onError carrying code 200.
        if (result.getCode() == 200 && result.getData() != null) {
            if (callback != null) {
                callback.onSuccess(result.getData());
            }
        } else {
            if (callback != null) {
                callback.onError(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * The cursor, column id, refresh flag and size go to getFeed unchanged, and every call builds
     * a new request.
     */
    public void loadFeed(long cursor, int columnId, boolean refresh, int size) {
        load(RetrofitManager.getInstance(context)
                .getRetrofit()
                .create(ArticleApi.class)
                .getFeed(cursor, columnId, refresh, size));
    }

    @Override
    public void onFinish() {
        // Passes the end of the request, after success or error, on to the listener.
        if (callback != null) {
            callback.onLoadFinished();
        }
    }
}
