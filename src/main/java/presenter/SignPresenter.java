/*
 * Runs each SignApi request through the shared subscribe helper: it executes on the IO scheduler,
 * and a BaseObserver sorts the outcome. loadSign and submitCheck only supply what to do with a
 * code-200 reply. Any other code reaches the shared callback with the server's own code and
 * message, while transport and parse errors reach it with -1. A fresh SignApi proxy is created for
 * each request, so no request state is kept between calls.
 */
package presenter;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.CheckParam;
import com.selveno.bdpdf.entity.SignData;

/**
 * Loads the user's saved signature and submits approval steps. Outcomes reach the callback on the
 * main thread; every failed request, the network's included, ends in onFailure.
 */
public class SignPresenter {

    public interface SignCallback {
        /**
         * @param data the saved signature, or null when the user has none
         */
        void onSignLoaded(SignData data);

        void onSubmitSuccess();

        void onFailure(int code, String msg);
    }

    /**
     * Used both to reach RetrofitManager and to build each BaseObserver.
     */
    public final Context context;
    public final SignCallback callback;

    public SignPresenter(Context context, SignCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public final SignApi api() {
        return RetrofitManager.getInstance(context).getRetrofit(false, false).create(SignApi.class);
    }

    public void loadSign() {
        subscribe(api().getSign(), new ResultHandler<SignData>() {
            @Override
            public void onResult(Result<SignData> result) {
                // getData is passed on unchanged, so it is null when the user has no saved
                // signature.
                callback.onSignLoaded(result.getData());
            }
        });
    }

    public void submitCheck(CheckParam param) {
        subscribe(api().submitCheck(param), new ResultHandler<Object>() {
            @Override
            public void onResult(Result<Object> result) {
                // The reply body is ignored; code 200 alone means the step was accepted.
                callback.onSubmitSuccess();
            }
        });
    }

    /**
     * Receives a result with code 200.
     */
    public interface ResultHandler<T> {
        void onResult(Result<T> result);
    }

    public final <T> void subscribe(Observable<Result<T>> observable, final ResultHandler<T> handler) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<T>>(context) {
                    @Override
                    public void onSuccess(Result<T> result) {
                        // Only 200 counts as success: a reply with code 500 and msg "x" becomes
                        // onFailure(500, "x"), and the handler is never called.
                        if (result.getCode() == 200) {
                            handler.onResult(result);
                        } else {
                            callback.onFailure(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // Failures that carry no server code are reported as -1.
                        callback.onFailure(-1, msg);
                    }

                    @Override
                    public void onConnectError() {
                        callback.onFailure(-1, "网络异常");
                    }

                    @Override
                    public void onParseError() {
                        callback.onFailure(-1, "请求异常");
                    }

                    // Left empty because success and failure have already reached the callback.
                    @Override
                    public void onFinished() {
                    }
                });
    }
}
