package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads a few articles of an album for an album's list item.
 */
public class ArticleListPresenter {

    public interface Listener {
        void onLoaded(List<Article> articles);

        void onError(int code, String msg);

        /**
         * The request is over, after success or error.
         */
        void onFinished();
    }

    public final Context context;
    public final LifecycleOwner owner;
    public final Listener listener;

    public ArticleListPresenter(Context context, LifecycleOwner owner, Listener listener) {
        this.context = context;
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * @param page counted from 1
     */
    public void loadArticles(Integer albumId, int page, int size) {
        Observable<Result<PageItem<Article>>> observable = RetrofitManager.getInstance(context).getRetrofit()
                .create(ArticleApi.class)
                .getAlbumArticles(albumId, page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver<Result<PageItem<Article>>> observer = new BaseObserver<Result<PageItem<Article>>>(context) {
            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onSuccess(Result<PageItem<Article>> result) {
                if (listener == null) {
                    return;
                }
                if (result.getCode() == 200 && result.getData() != null) {
                    listener.onLoaded(result.getData().getRecords());
                } else {
                    listener.onError(result.getCode(), result.getMsg());
                }
            }
        };
        if (owner == null) {
            observable.subscribe(observer);
        } else {
            observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                    .subscribe(observer);
        }
    }
}
