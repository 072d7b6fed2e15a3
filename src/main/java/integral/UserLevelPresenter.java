/*
 * Loads one user's level for a given user id and forwards the result to a `RequestCallback`, which
 * may be null. The request runs on the IO scheduler and delivers on the main thread. Code 200 goes
 * to `success`, and any other code goes to `onFailed`.
 */
package integral;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.UserLevel;

import callback.RequestCallback;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UserLevelPresenter {

    private final Context context;
    private final RequestCallback<UserLevel> callback;

    public UserLevelPresenter(Context context, RequestCallback<UserLevel> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each call starts a separate request. Nothing here cancels an earlier one or holds its
     * subscription.
     */
    public void loadUserLevel(String userId) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(IntegralApi.class)
                .getUserLevel(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<UserLevel>>(context) {
                    // Forwarded so the caller can reset loading state once the observer finishes.
                    @Override
                    public void onFinished() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onSuccess(Result<UserLevel> data) {
                        // A body with code 200 may still carry null data, which is passed to
                        // `success` unchanged.
                        if (data.getCode() == 200) {
                            if (callback != null) {
                                callback.success(data.getData());
                            }
                        } else {
                            // Passes both the code and the message so the caller can choose a
                            // response, for example to a code such as 404.
                            if (callback != null) {
                                callback.onFailed(data.getCode(), data.getMsg());
                            }
                        }
                    }
                });
    }

}
