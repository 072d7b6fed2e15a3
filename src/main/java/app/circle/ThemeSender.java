package app.circle;

import android.content.Context;

import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import ai.t_2;
import callback.CertCallback;
import app.network.RetrofitManager;
import retrofit2.Retrofit;

/**
 * Posts a new theme through theme/save. There is no in-flight guard, so repeated calls send
 * repeated requests.
 */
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
        t_2<Result> observable = apiService.saveTheme(param);
        observable.subscribeOn(yi.a.d())
                .observeOn(zh.b.c())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onFinished() { }

                    @Override
                    public void onSuccess(Result result) {
                        // success() carries no data. Any code other than 200 goes to onError with
                        // the server's message.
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
