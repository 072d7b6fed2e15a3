/*
 * Submits a new theme, which the caller builds as a SendCircleParam, to the save endpoint and
 * reports the outcome to a CertCallback. The request runs on the io scheduler and the callback is
 * called on the Android main thread. Because success takes no arguments, no response data reaches
 * the caller.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import callback.CertCallback;
import app.network.RetrofitManager;
import retrofit2.Retrofit;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ThemeSender {

    public final CertCallback callback;
    public final Context context;

    public ThemeSender(Context context, CertCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void sendCircle(SendCircleParam param) {
        RetrofitManager manager = RetrofitManager.getInstance(context);
        Retrofit retrofit = manager.getRetrofit(false, false);

        CircleApi apiService = retrofit.create(CircleApi.class);
        Observable<Result> observable = apiService.saveTheme(param);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onFinished() { }

                    @Override
                    public void onSuccess(Result result) {
                        // Only the code decides the outcome: 200 calls success, and any other code
                        // passes the code and server message to onError; onFinished does nothing
                        // here.
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.success();
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
