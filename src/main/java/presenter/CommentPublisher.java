/*
 * Builds a comment from the article id, its divcol and the text, posts it through the article API
 * and reports the outcome to the listener. The post is sent on the io scheduler and answered on
 * the main thread. When a lifecycle owner is given, the subscription ends with it; without one the
 * post runs to its end. Only the server's code decides the outcome: 200 calls onSuccess, and any
 * other code calls onError.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import java.util.HashMap;
import java.util.Map;

import app.api.ArticleApi;
import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Posts a reader's comment on an article.
 */
public class CommentPublisher {

    public interface PublishListener {
        void onSuccess();

        /**
         * The server refused the comment with this code and message.
         */
        void onError(int code, String msg);
    }

    /**
     * Same as PublishListener.
     */
    public interface Callback extends PublishListener {
    }

    public final Context context;
    public final LifecycleOwner owner;
    public final PublishListener listener;

    public CommentPublisher(Context context, LifecycleOwner owner, PublishListener listener) {
        this.context = context;
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * Same as publish.
     */
    public void submit(String articleId, String divcol, String content) {
        publish(articleId, divcol, content);
    }

    public void publish(String articleId, String divcol, String content) {
        // These keys are the field names postComment receives, so renaming one changes what the
        // server gets. A null argument still goes into the map, as a null value.
        Map<String, String> comment = new HashMap<>();
        comment.put("id", articleId);
        comment.put("divcol", divcol);
        comment.put("content", content);
        Observable<Result> observable = RetrofitManager.getInstance(context).getRetrofit()
                .create(ArticleApi.class)
                .postComment(comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver<Result> observer = new BaseObserver<Result>(context) {
            // Left empty because PublishListener has no callback for the end of a request.
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(Result result) {
                // With a null listener the comment is still posted; only the report is dropped.
                if (listener == null) {
                    return;
                }
                if (result.getCode() == 200) {
                    listener.onSuccess();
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
