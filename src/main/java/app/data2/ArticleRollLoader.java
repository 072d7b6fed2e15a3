/*
 * Loads a channel's article roll list and passes each stage to a RoomListListener: start, loaded
 * list, error and end of request. loadRolls builds the request from ArticleApi and hands it to
 * BaseLoader.subscribe. The overridden onStart, onResult and onFinish are the hooks that pass
 * progress on. Every listener call is skipped when the callback is null.
 */
package app.data2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;
import callback.RoomListListener;
import app.network.RetrofitManager;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdarticles.entity.Article;

import java.util.List;

public class ArticleRollLoader extends BaseLoader<List<Article>> {


    public final RoomListListener<Article> callback;

    public ArticleRollLoader(Context context, LifecycleOwner lifecycleOwner, RoomListListener<Article> callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (callback != null ) {
            callback.onStart();
        }
    }

    @Override
    public void onResult(Result<List<Article>> result) {
        // Success needs both code 200 and a non-null list. A 200 reply with null data goes to
        // onError, carrying code 200 and the reply's message.
        if (result.getCode() == 200 && result.getData() != null) {
            if (callback != null ) {
                callback.onLoaded(result.getData());
            }
        } else {
            if (callback != null) {
                callback.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public void loadRolls(long ordertime, int channelId, boolean isPre, int size) {
        Observable<Result<List<Article>>> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(ArticleApi.class)
                .getRolls(ordertime, channelId, isPre, size);
        subscribe(observable);
    }

    @Override
    public void onFinish() {
        // Passes the end of the request, after success or error, on to the listener.
        if (callback != null) {
            callback.onLoadFinished();
        }
    }
}
