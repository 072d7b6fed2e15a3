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

/**
 * Loads one page of the articles that match a search keyword and reports it through a
 * RoomListListener.
 */
public class ArticleGroupLoader extends BaseLoader<List<Article>> {
    public final RoomListListener<Article> callback;

    public ArticleGroupLoader(Context context, LifecycleOwner owner, RoomListListener<Article> callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onStart() {
        // Passes the loader's start notice on to the listener.
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void handleResult(Result<List<Article>> result) {
        // A 200 with null data still goes to onSuccess.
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

    public void loadGroup(String keyword, int page, int size) {
        load(RetrofitManager.getInstance(context)
                .getRetrofit()
                .create(ArticleApi.class)
                .searchByKeyword(keyword, page, size));
    }

    @Override
    public void onFinish() {
        // Passes the end of the request, after success or error, on to the listener.
        if (callback != null) {
            callback.onLoadFinished();
        }
    }
}
