/*
 * Loads the current user's point totals once per `loadCounts` call and forwards the result to a
 * `RequestCallback`. The callback may be null. The request runs on the IO scheduler and delivers
 * on the main thread.
 */
package integral;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.IntegralCount;

import callback.RequestCallback;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class IntegralCountPresenter {

    private final Context context;
    private final RequestCallback<IntegralCount> callback;

    public IntegralCountPresenter(Context context, RequestCallback<IntegralCount> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each call sends a new request, so overlapping calls can deliver results out of order.
     */
    public void loadCounts() {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(IntegralApi.class)
                .getIntegralCounts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<IntegralCount>>(context) {
                    // Forwarded so the caller can end loading state, such as hiding a progress
                    // indicator.
                    @Override
                    public void onFinished() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onSuccess(Result<IntegralCount> data) {
                        // Only code 200 counts as success. Other codes go to `onFailed` with the
                        // code and message, for example code 401 with the server text.
                        if (data.getCode() == 200) {
                            if (callback != null) {
                                callback.success(data.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(data.getCode(), data.getMsg());
                            }
                        }
                    }
                });
    }

}
