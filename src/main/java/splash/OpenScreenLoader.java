/*
 * Runs the OpenScreenApi request once per load call and turns its outcome into one of two callback
 * methods. The request runs on the IO scheduler and the Observer receives on the main thread. The
 * Disposable from onSubscribe is not kept, so the request runs to its end.
 */
package splash;

import android.content.Context;

import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads the open-screen ad and hands it to the callback on the main thread. A reply without code
 * 200, or a failed request, reaches onError.
 */
public class OpenScreenLoader {

    public final Context context;
    public final OpenScreenCallback callback;

    public OpenScreenLoader(Context context, OpenScreenCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface OpenScreenCallback {
        void onError(int code, String message);

        void onSuccess(OpenScreen openScreen);
    }

    public void load() {
        RetrofitManager.getInstance(context)
                .getRetrofit()
                .create(OpenScreenApi.class)
                .getOpenScreen()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<OpenScreen>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Result<OpenScreen> result) {
                        // getCode is an Integer, so the null check comes first; a missing code
                        // then goes to onError as -1 instead of failing on unboxing.
                        if (result.getCode() != null && result.getCode() == 200) {
                            // data may be null even with code 200; it is passed on as it is.
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onError(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures also use -1, with the exception's message, which may
                        // be null.
                        callback.onError(-1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
