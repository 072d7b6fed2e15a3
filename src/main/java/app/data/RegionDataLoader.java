/*
 * load builds the service on the Retrofit that RetrofitManager shares under the null base URL,
 * sends the request on the io scheduler and delivers on the main thread; AutoDispose ties the
 * subscription to the activity's lifecycle. BaseObserver passes the server's Result to onSuccess
 * and reports the end through onFinished, and each handler forwards to the callback only when one
 * was given. With a null callback the request still runs and its answer is dropped.
 */
package app.data;

import androidx.fragment.app.FragmentActivity;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.torrizo.app.entity.TotalCount;

import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import callback.RequestCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * Loads the platform's totals (registered users and reads) shown on the user page. The request
 * ends with the activity's lifecycle.
 */
public class RegionDataLoader {

    public interface TotalCountApi {
        /**
         * A relative path, joined to the manager's base URL, which is CloudConfig's API URL since
         * getInstance is called without one.
         */
        @GET("background/api/user/totalCount")
        Observable<Result<TotalCount>> getTotalCount();
    }

    public final FragmentActivity activity;
    /**
     * May be null; each observer method checks it before use.
     */
    public final RequestCallback<TotalCount> callback;

    public RegionDataLoader(FragmentActivity activity, RequestCallback<TotalCount> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A 200 answer hands the totals to success, any other code goes to the error notice; the
     * completion notice follows either.
     */
    public void load() {
        // getRetrofit() with no arguments sends no Authorization bearer header, and body logging
        // follows CloudConfig's log level.
        RetrofitManager.getInstance(activity).getRetrofit()
                .create(TotalCountApi.class)
                .getTotalCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(new BaseObserver<Result<TotalCount>>(activity) {
                    @Override
                    public void onFinished() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onSuccess(Result<TotalCount> result) {
                        if (callback == null) {
                            return;
                        }
                        // Only code 200 counts as success; for any other code, say 500, the data
                        // is not read and error gets 500 with the server's message.
                        if (result.getCode() == 200) {
                            callback.success(result.getData());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
