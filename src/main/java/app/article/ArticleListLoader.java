/*
 * Loads one page of a channel's article list, wrapped in a PageItem, with RxJava. The request runs
 * on the io scheduler, results arrive on the main thread, and AutoDispose ends the subscription
 * with the owner's lifecycle. The loading flag lets only one request run at a time: it is set
 * before subscribing and cleared when the observer finishes or the subscription is disposed. A
 * request for page 1 is reported to the callback as a refresh.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.ArticleApi;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class ArticleListLoader {
    public final ArticleListCallback callback;
    public final Context context;
    public final LifecycleOwner owner;
    /**
     * True from the start of a request until onFinished or disposal, and while it is true new
     * loadArticles calls are dropped.
     */
    public boolean loading;

    public ArticleListLoader(Context context, LifecycleOwner owner, ArticleListCallback callback) {
        this.loading = false;
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    /**
     * For example, loadPage(1, 20, 5) builds a param with page 1, size 20 and channel id 5, and
     * its result is reported with refresh true.
     */
    public void loadPage(int page, int size, int channelId) {
        ArtListParam param = new ArtListParam();
        param.setPage(page);
        param.setSize(size);
        param.setChannelid(channelId);
        loadArticles(param);
    }

    public void loadArticles(final ArtListParam param) {
        // A call made while a request is running returns at once and never reaches the callback,
        // so the caller gets no answer for it.
        if (loading) {
            return;
        }
        loading = true;
        // doOnDispose clears the loading flag when the lifecycle ends the subscription, so a
        // disposed request does not leave later calls blocked.
        RetrofitManager.getInstance(context).getRetrofit()
                .create(ArticleApi.class)
                .getArticleList(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> loading = false)
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<PageItem<Article>>>(context) {
                    @Override
                    public void onFinished() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                        // The flag is cleared only after onComplete returns, so a new loadArticles
                        // started from inside onComplete is still dropped.
                        loading = false;
                    }

                    @Override
                    public void onSuccess(Result<PageItem<Article>> result) {
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) {
                                // Only the records of the PageItem are passed on, and refresh is
                                // true exactly when the requested page was 1.
                                callback.onSuccess(result.getData().getRecords(), param.getPage() == 1);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }

    public interface ArticleListCallback {
        void onSuccess(List<Article> articles, boolean refresh);
        void onError(int errorCode, String errorMessage);
        void onComplete();
    }
}
