/*
 * Reports to the server that an item was read, and on success echoes the item id and a caller
 * value back to a Listener. The request runs on the IO scheduler with callbacks on the main
 * thread. Unlike the other loaders here, it takes no LifecycleOwner, so the subscription is not
 * disposed along with any screen.
 */
package app.data2;

import android.content.Context;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ReadReporter {


    /**
     * reportRead reports only READ among these actions.
     */
    public enum Action {
        APPROVE, COLLECT, READ, UNAPPROVE, UNCOLLECT
    }

    public final Context context;
    public final Listener listener;

    public ReadReporter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }


    public void reportRead(final String id, String divcol, final int value) {
        RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(ArticleApi.class)
                .sendRead(id, divcol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            if (listener != null ) {
                                // value is never sent to the server; it is only handed back
                                // unchanged, together with the id.
                                listener.onRead(Action.READ, id, value);
                            }
                        }  else {
                            if (listener != null) {
                                listener.onError(result.getCode(), result.getMsg());
                            }
                        }

                    }
                });
    }


    public interface Listener {
        void onRead(Action action, String id, int value);
        void onError(int code, String msg);
    }

}
