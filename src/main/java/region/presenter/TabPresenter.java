/*
 * Fetches region tabs with RxJava directly instead of through BaseLoader: the call runs on an io
 * thread, results come back on the main thread, and AutoDispose ties the subscription to owner's
 * lifecycle. BaseObserver callbacks are mapped onto TabListener, which adds onConnectError and
 * onFinished to the usual loaded and error pair.
 */
package region.presenter;

import io.reactivex.rxjava3.core.Observable;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Tab;

import java.util.List;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TabPresenter {

    public final TabListener listener;
    /**
     * Passed to AndroidLifecycleScopeProvider on every load without a null check, so a
     * LifecycleOwner must be supplied.
     */
    public final LifecycleOwner owner;
    public final Context context;

    public TabPresenter(TabListener listener, LifecycleOwner owner, Context context) {
        this.listener = listener;
        this.context = context;
        this.owner = owner;
    }

    /**
     * Each call builds a new service and subscription; calling twice sends two requests and gives
     * the listener two sets of callbacks.
     */
    public void loadTabs(){
        TabApi api = RetrofitManager.getInstance(context)
                .getRetrofit(false, false).create(TabApi.class);
        Observable<Result<List<Tab>>> call = api.getRegionTabs();
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<List<Tab>>>(context) {
                    @Override
                    public void onSuccess(Result<List<Tab>> result) {
                        // Success needs code 200 and non-null data; a 200 with null data is
                        // reported through onError with code 200.
                        if (result.getCode() == 200 && result.getData() != null){
                            if (listener != null) {
                                listener.onLoaded(result.getData());
                            }
                        }else {
                            if (listener != null) {
                                listener.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onConnectError() {
                        if (listener != null) {
                            listener.onConnectError();
                        }
                    }

                    @Override
                    public void onFinished() {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                });
    }

    public interface TabListener {
        void onFinished();

        void onLoaded(List<Tab> items);

        void onError(int code, String msg);

        void onConnectError();
    }
}
