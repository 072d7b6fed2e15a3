/*
 * Fetches a page together with its init data and passes it to a Listener built on RequestCallback.
 * loadPageWithInit subscribes on the IO scheduler, observes on the main thread and binds the
 * request to the LifecycleOwner through AutoDispose. The BaseObserver subclass maps a 200 reply to
 * success and other codes to onError. Connect errors, too-many-requests replies and the end of the
 * request each go to their own listener method.
 */
package app.data2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import callback.RequestCallback;
import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.PageWithInit;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class PageWithInitLoader {

    public final Context context;
    public final Listener listener;
    public final LifecycleOwner lifecycleOwner;

    public PageWithInitLoader(Context context, LifecycleOwner lifecycleOwner, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The pageId argument is sent as the tabId query of the pageWithInit endpoint.
     */
    public void loadPageWithInit(int pageId) {
        Observable<Result<PageWithInit>> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(PageApi.class)
                .getPageWithInit(pageId);
        // Binding to the lifecycle disposes the request when the owner reaches the matching end
        // event, so no listener call arrives after that point.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<PageWithInit>>(context) {
                    // Completion calls onFinished from RequestCallback.
                    @Override
                    public void onFinished() {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }

                    // Like PageListLoader, this does not call super.onConnectError, so only the
                    // listener handles a connect error.
                    @Override
                    public void onConnectError() {
                        if (listener != null) {
                            listener.onConnectError();
                        }
                    }

                    // Too-many-requests replies go to onTooManyRequests, and no retry happens in
                    // this class.
                    @Override
                    public void onTooManyRequests() {
                        if (listener != null) {
                            listener.onTooManyRequests();
                        }
                    }

                    @Override
                    public void onSuccess(Result<PageWithInit> result) {
                        // success receives the PageWithInit as returned, which can be null on a
                        // 200 reply. Other codes go to onError with the server's code and message.
                        if (result.getCode() == 200) {
                            if (listener != null) {
                                listener.success(result.getData());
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
     * Adds onConnectError and onTooManyRequests to the RequestCallback methods.
     */
    public interface Listener extends RequestCallback<PageWithInit> {
        void onConnectError();
        void onTooManyRequests();
    }

}
