package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.api.ArticleApi;
import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A reader's actions on an article: reading it, collecting it and approving it. Each action
 * reports its outcome, with the article id and the caller's position, to the listener.
 */
public class ArticleActions {

    public enum InteractType {
        APPROVE, COLLECT, READ, UNAPPROVE, UNCOLLECT
    }

    /**
     * Receives the outcome of an action.
     */
    public interface InteractListener {
        default void onSuccess(InteractType type, String articleId, int position) {
        }

        default void onError(int code, String msg) {
        }
    }

    public final Context context;
    public final LifecycleOwner owner;
    public final InteractListener listener;

    public ArticleActions(Context context, LifecycleOwner owner, InteractListener listener) {
        this.context = context;
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * Collects the article, or uncollects it when collected is 1; reports COLLECT or UNCOLLECT.
     */
    public void toggleCollect(String id, String divcol, int collected, int position) {
        send(api().collect(id, divcol, collected), collected == 1 ? InteractType.UNCOLLECT : InteractType.COLLECT,
                id, position);
    }

    /**
     * Approves the article, or withdraws the approval when approved is 1; reports APPROVE or
     * UNAPPROVE.
     */
    public void toggleApprove(String id, String divcol, Integer approved, int position) {
        send(api().approve(id, divcol, approved), approved == 1 ? InteractType.UNAPPROVE : InteractType.APPROVE,
                id, position);
    }

    /**
     * Reports that the reader opened the article; reports READ.
     */
    public void markRead(String id, String divcol, int position) {
        Observable<Result> read = RetrofitManager.getInstance(context).getRetrofit()
                .create(app.data2.ArticleApi.class)
                .sendRead(id, divcol);
        send(read, InteractType.READ, id, position);
    }

    public final ArticleApi api() {
        return RetrofitManager.getInstance(context).getRetrofit().create(ArticleApi.class);
    }

    /**
     * Sends the request; a 200 answer reports the type, any other code goes to onError.
     */
    public final void send(Observable<Result> request, final InteractType type, final String id, final int position) {
        Observable<Result> observable = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver<Result> observer = new BaseObserver<Result>(context) {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(Result result) {
                if (listener == null) {
                    return;
                }
                if (result.getCode() == 200) {
                    listener.onSuccess(type, id, position);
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
