/*
 * Loads pages of top-level comments and of replies under one comment, and reports both through a
 * single CommentCallback. Each method builds the service, runs the request on the io scheduler and
 * delivers the result on the main thread. A page is reported only when the code is 200 and the
 * body carries data; otherwise the code and message go to onError. The refresh flag passed on is
 * true exactly when pageNum is 1: page 1 yields true, page 2 yields false.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import callback.BaseCallback;
import app.network.RetrofitManager;
import retrofit2.Retrofit;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class CommentLoader {

    public final CommentCallback callback;
    public final Context context;

    public CommentLoader(Context context, CommentCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadComments(String id, String divcol, int pageNum, int pageSize) {
        RetrofitManager manager = RetrofitManager.getInstance(context);
        Retrofit retrofit = manager.getRetrofit(false, false);

        CircleApi apiService = retrofit.create(CircleApi.class);
        Observable<Result<PageItem<CommentItem>>> observable = apiService.listComments(id, divcol, pageNum, pageSize);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PageItem<CommentItem>>>(context) {
                    @Override
                    public void onFinished() {
                        // The finish signal is forwarded only here; the reply request below leaves
                        // onFinished empty, so it never reaches the callback's onFinished.
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onSuccess(Result<PageItem<CommentItem>> result) {
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) {
                                callback.onCommentsLoaded(result.getData().getRecords(), pageNum == 1);
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches the replies of the comment identified by id, and hands that same id back as parentId
     * so each page can be matched to its comment.
     */
    public void loadChildComments(String id, String divcol, int pageNum, int pageSize) {
        RetrofitManager manager = RetrofitManager.getInstance(context);
        Retrofit retrofit = manager.getRetrofit(false, false);

        CircleApi apiService = retrofit.create(CircleApi.class);
        Observable<Result<PageItem<CommentItem>>> observable = apiService.getChildComments(id, divcol, pageNum, pageSize);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PageItem<CommentItem>>>(context) {
                    @Override
                    public void onFinished() { }

                    @Override
                    public void onSuccess(Result<PageItem<CommentItem>> result) {
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) {
                                callback.onChildCommentsLoaded(id, result.getData().getRecords(), pageNum == 1);
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * onError and onFinished, which the loaders above call, are inherited from BaseCallback.
     */
    public interface CommentCallback extends BaseCallback {
        void onCommentsLoaded(List<CommentItem> comments, boolean isRefresh);
        void onChildCommentsLoaded(String parentId, List<CommentItem> comments, boolean isRefresh);
    }
}
