/*
 * Fetches the Tab of a column through TabApi and reports it to a TabCallback. RxJava runs the
 * request on the io scheduler and delivers it on the main thread, and AutoDispose ties the
 * subscription to the owner's lifecycle. The Retrofit instance comes from getRetrofit(false,
 * false) rather than the no-argument form the other loaders here use. Connection failures reach
 * the callback as onConnectError after BaseObserver's own handling, and other replies split on the
 * result code.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Tab;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.api.TabApi;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class TabLoader {
    public final Context context;
    public final TabCallback callback;
    public final LifecycleOwner owner;

    /**
     * onConnectError is separate from onError, so a caller can tell a failed connection from a
     * server reply that carries an error code.
     */
    public interface TabCallback {
        void onConnectError();
        void onSuccess(Tab tab);
        void onError(int errorCode, String errorMessage);
    }

    public TabLoader(Context context, LifecycleOwner owner, TabCallback callback) {
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    /**
     * Each call starts an independent request with no in-flight guard, so two calls can each
     * deliver a result.
     */
    public void loadTab(int columnId) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(TabApi.class)
                .getTab(columnId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<Tab>>(context) {
                    // Left empty, so the callback gets no end-of-request signal. It learns the
                    // outcome only from onSuccess, onError or onConnectError.
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onConnectError() {
                        // After the base connection-error handling, the callback's onConnectError
                        // is called.
                        super.onConnectError();
                        if (callback != null) {
                            callback.onConnectError();
                        }
                    }

                    @Override
                    public void onSuccess(Result<Tab> result) {
                        // Only 200 is success, and the Tab is passed without a null check. Other
                        // codes go to onError with the server's message.
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onSuccess(result.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }
}
