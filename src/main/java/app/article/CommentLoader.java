/*
 * Fetches one page of an article's comments through ArticleApi on an IO thread and delivers the
 * outcome to the listener on the main thread. Each loadPage call is an independent request, and
 * the loader keeps no page count, so callers track which page comes next.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Comment;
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
 * Loads an article's comments page by page.
 */
public class CommentLoader {

    /**
     * Receives one page of comments.
     */
    public interface CommentLoadListener {
        default void onLoaded(List<Comment> comments) {
        }

        /**
         * The only method without a default, so every implementation must supply onError.
         */
        void onError(int code, String msg);

        /**
         * The request is over, after success or error.
         */
        default void onFinish() {
        }
    }

    public final Context context;
    public final LifecycleOwner owner;
    public final CommentLoadListener listener;

    public CommentLoader(Context context, LifecycleOwner owner, CommentLoadListener listener) {
        this.context = context;
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * @param page counted from 1
     */
    public void loadPage(int page, int size, String articleId, String divcol) {
        Observable<Result<PageItem<Comment>>> observable = RetrofitManager.getInstance(context).getRetrofit()
                .create(ArticleApi.class)
                .getComments(articleId, divcol, page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver<Result<PageItem<Comment>>> observer = new BaseObserver<Result<PageItem<Comment>>>(context) {
            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onSuccess(Result<PageItem<Comment>> result) {
                // With no listener the answer is dropped, though the request is still made.
                if (listener == null) {
                    return;
                }
                // A 200 code with null data goes to onError with that code and message, so
                // onLoaded is reached only when the page object exists.
                if (result.getCode() == 200 && result.getData() != null) {
                    listener.onLoaded(result.getData().getRecords());
                } else {
                    listener.onError(result.getCode(), result.getMsg());
                }
            }
        };
        // Without an owner the request runs to its end. With one, AutoDispose ties the
        // subscription to the owner's lifecycle, so no callback arrives after that scope ends.
        if (owner == null) {
            observable.subscribe(observer);
        } else {
            observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                    .subscribe(observer);
        }
    }
}
