package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Album;
import com.selveno.bdconnector.BaseObserver;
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
 * Loads albums: one album by id, albums by their ids, or the albums an article belongs to. With a
 * lifecycle owner the requests end with it.
 */
public class AlbumPresenter {

    /**
     * Receives album results. onAlbums passes the list on to onLoaded unless overridden.
     */
    public interface Callback {
        default void onAlbum(Album album) {
        }

        default void onAlbums(List<Album> albums) {
            onLoaded(albums);
        }

        default void onLoaded(List<Album> albums) {
        }

        default void onError(int code, String msg) {
        }

        /**
         * The request is over, after success or error.
         */
        default void onComplete() {
        }
    }

    /**
     * The callback of the album page, which loads one album.
     */
    public interface AlbumCallback extends Callback {
    }

    /**
     * The callback of the album card under an article.
     */
    public interface Listener extends Callback {
    }

    public final Context context;
    public final LifecycleOwner owner;
    public final Callback callback;

    public AlbumPresenter(Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    public void loadAlbum(Integer albumId) {
        subscribe(api().getAlbum(albumId), new AlbumObserver<Album>() {
            @Override
            public void onData(Album data) {
                callback.onAlbum(data);
            }
        });
    }

    /**
     * @param ids the albums' ids, comma-separated
     */
    public void loadAlbums(String ids) {
        subscribe(api().getAlbums(ids), new AlbumObserver<List<Album>>() {
            @Override
            public void onData(List<Album> data) {
                callback.onAlbums(data);
            }
        });
    }

    /**
     * Loads the albums the article with this id and divcol belongs to.
     */
    public void loadAlbums(String articleId, String divcol) {
        subscribe(api().getArticleAlbums(articleId, divcol), new AlbumObserver<List<Album>>() {
            @Override
            public void onData(List<Album> data) {
                callback.onAlbums(data);
            }
        });
    }

    public final ArticleApi api() {
        return RetrofitManager.getInstance(context).getRetrofit().create(ArticleApi.class);
    }

    public final <T> void subscribe(Observable<Result<T>> observable, AlbumObserver<T> observer) {
        Observable<Result<T>> scheduled = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (owner == null) {
            scheduled.subscribe(observer);
        } else {
            scheduled.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                    .subscribe(observer);
        }
    }

    /**
     * Hands a 200 answer's data to onData and any other code to the callback's onError.
     */
    public abstract class AlbumObserver<T> extends BaseObserver<Result<T>> {

        public AlbumObserver() {
            super(AlbumPresenter.this.context);
        }

        public abstract void onData(T data);

        @Override
        public void onSuccess(Result<T> result) {
            if (callback == null) {
                return;
            }
            if (result.getCode() == 200) {
                onData(result.getData());
            } else {
                callback.onError(result.getCode(), result.getMsg());
            }
        }

        @Override
        public void onFinished() {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
