/*
 * Fetches the list of pages under a tab and reports it to a Listener. loadPages runs the request
 * on the IO scheduler, delivers on the main thread and ties the request to the LifecycleOwner with
 * AutoDispose. The BaseObserver subclass maps each outcome to one listener method: loaded pages, a
 * server error, a connect error, too many requests, or the end of the request. Every listener call
 * is skipped when the listener is null.
 */
package app.data2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;

import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class PageListLoader {

    public final Context context;
    public final Listener listener;
    public final LifecycleOwner lifecycleOwner;

    public PageListLoader(Context context, LifecycleOwner lifecycleOwner, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The tab id is sent as the tabId query of the tab page endpoint.
     */
    public void loadPages(int tabId) {
        Observable<Result<List<Page>>> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(PageApi.class)
                .getTabPages(tabId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<List<Page>>>(context) {
                    @Override
                    public void onFinished() {
                        // Passed on without conditions, unlike HomeElementLoader, which holds it
                        // back while banners load.
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }

                    // Unlike PageLoader, super.onConnectError is not called, so only
                    // listener.onConnectError runs on a connect error.
                    @Override
                    public void onConnectError() {
                        if (listener != null) {
                            listener.onConnectError();
                        }
                    }

                    // Too-many-requests replies go to listener.onTooManyRequests, and no retry
                    // happens in this class.
                    @Override
                    public void onTooManyRequests() {
                        if (listener != null) {
                            listener.onTooManyRequests();
                        }
                    }

                    @Override
                    public void onSuccess(Result<List<Page>> result) {
                        // A 200 reply goes to onLoaded even when its page list is null. Any other
                        // code goes to onError with the server's code and message.
                        if (result.getCode() == 200) {
                            if (listener != null) {
                                listener.onLoaded(result.getData());
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }


    /**
     * Mirrors the BaseObserver hooks overridden above, plus onLoaded and onError for the reply
     * itself.
     */
    public interface Listener {
        void onConnectError();
        void onLoaded(List<Page> pages);
        void onError(int code, String msg);
        void onFinished();
        void onTooManyRequests();
    }

}
