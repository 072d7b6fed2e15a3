/*
 * Fetches one circle's detail by id and hands it to a RequestCallback. The request runs on the
 * RxJava io scheduler and its result is delivered on the Android main thread. There a code of 200
 * goes to success, and any other code goes to onError together with the server message.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import callback.RequestCallback;
import app.network.RetrofitManager;
import retrofit2.Retrofit;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class CircleDetailLoader {

    public final RequestCallback<CircleDetail> callback;
    public final Context context;

    public CircleDetailLoader(Context context, RequestCallback<CircleDetail> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each call creates its own service from the shared RetrofitManager instance and starts one
     * independent request.
     */
    public void loadCircleDetail(String id) {
        RetrofitManager manager = RetrofitManager.getInstance(context);
        Retrofit retrofit = manager.getRetrofit(false, false);

        CircleApi apiService = retrofit.create(CircleApi.class);
        Observable<Result<CircleDetail>> observable = apiService.getCircleDetail(id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<CircleDetail>>(context) {
                    @Override
                    public void onFinished() { }

                    @Override
                    public void onSuccess(Result<CircleDetail> result) {
                        // Only the code is checked here, so a 200 response without data passes
                        // null to success; with a null callback the outcome is silently dropped.
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.success(result.getData());
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
