/*
 * Loads article lists and timeline entries through the Retrofit-built ArticleService and hands the
 * results to a LoadCallback. Each request runs on the io scheduler and is observed on the Android
 * main thread, so every callback method runs on the main thread. Each subscription is tied to the
 * LifecycleOwner through AutoDispose, so it is disposed when the owner's lifecycle ends. A
 * response code of 200 sends the data to the matching callback method, and any other code goes to
 * onError with the server message. Only the timeline request passes its finished signal on to the
 * callback.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ArticleService;
import autodispose2.AutoDispose;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.TimeLimeParam;
import com.selveno.bdarticles.entity.TimeLineResult;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

public class ArticleTimelineLoader {
    public final Context context;
    public final LoadCallback callback;
    public final LifecycleOwner lifecycleOwner;

    /**
     * Receiver for results. onArticles also receives back the caller's category, and onFinished is
     * called only by requestTimeline.
     */
    public interface LoadCallback {
        void onArticles(List<Article> articles,int category);
        void onTimeline(List<TimeLineResult> timelineList);
        void onError(int code, String message);
        void onFinished();
    }

    /**
     * A null callback is allowed, because every callback call is guarded by a null check.
     */
    public ArticleTimelineLoader(Context context,  LifecycleOwner lifecycleOwner,  LoadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Only channel, channelCode, page and size go into the request. category is held by the
     * observer and returned unchanged in onArticles, so a caller with several requests open can
     * tell which one answered.
     */
    public void loadArticles( int channel, String channelCode, int page, int size,int category ){
        ArticleService apiService = RetrofitManager.getInstance(context).getRetrofit().create(ArticleService.class);

        // 使用BaseObserver处理请求
        apiService.getArticles(channel, channelCode, page, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<List<Article>>>(context) {
                    @Override
                    public void onSuccess(Result<List<Article>> result) {
                        // 200 is the only code treated as success. Any other code, for example
                        // 500, calls onError(500, msg) and never onArticles.
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onArticles(result.getData(),category);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }
    /**
     * Wraps the paging arguments in a TimeLimeParam with artSize always set to 3, then uses the
     * same request path that callers can reach directly.
     */
    public void loadTimeline(int channel, int page, int size) {

        TimeLimeParam param =new TimeLimeParam();
        param.setChannel(channel);
        param.setPage(page);
        param.setSize(size);
        param.setArtSize(3);

        requestTimeline(param);
    }

    /**
     * Takes a caller-built param as is, so any artSize the caller chose is kept.
     */
    public void requestTimeline(TimeLimeParam param) {
        ArticleService apiService = RetrofitManager.getInstance(context).getRetrofit().create(ArticleService.class);

        // 使用BaseObserver处理请求
        apiService.getTimeLine(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<List<TimeLineResult>>>(context) {
                    @Override
                    public void onSuccess(Result<List<TimeLineResult>> result) {
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onTimeline(result.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });
    }
}
