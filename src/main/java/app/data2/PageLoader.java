/*
 * Fetches one tab's data by id and passes it to a Listener as a Page. loadPage runs the request
 * off the main thread, returns to the main thread for callbacks and binds the request to the
 * LifecycleOwner with AutoDispose. Three outcomes reach the listener: a loaded page, a server
 * error and a connect error. onFinished is left empty and onTooManyRequests is not overridden, so
 * the listener hears neither the end of the request nor a too-many-requests reply.
 */
package app.data2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class PageLoader {

    public final Context context;
    public final Listener listener;
    public final LifecycleOwner lifecycleOwner;

    public PageLoader(Context context, LifecycleOwner lifecycleOwner, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The argument is named pageId but is sent as the id query of the single tab endpoint.
     */
    public void loadPage(int pageId) {
        Observable<Result<Page>> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(PageApi.class)
                .getTab(pageId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<Page>>(context) {
                    // Left empty: Listener has no onFinished, so the end of the request is not
                    // passed on.
                    @Override
                    public void onFinished() {

                    }

                    // BaseObserver's own connect-error handling runs first, then
                    // listener.onConnectError.
                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        if (listener != null) {
                            listener.onConnectError();
                        }
                    }

                    @Override
                    public void onSuccess(Result<Page> result) {
                        // A 200 reply is passed to onLoaded even with null data, and other codes
                        // go to onError.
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


    public interface Listener {
        void onConnectError();
        void onLoaded(Page page);
        void onError(int code, String msg);
    }

}
