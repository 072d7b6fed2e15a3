/*
 * Fetches one tab's Page by id through ElementApi.fetchSingleTab and reports it to a PageListener
 * on the main thread. A 200 response passes the page data to onSuccess, and other codes go to
 * onError with the code and message. The connection-error and too-many-requests hooks of
 * BaseObserver are forwarded to their own listener methods.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdelements.entity.Page;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class PageLoader {
    /**
     * onSuccess receives the response data as is, with no null check.
     */
    public interface PageListener{
        void onSuccess(Page page);
        void onError(int code, String msg);
        void onConnectError();
        void onTooManyRequests();
    }
    public final Context context;
    /**
     * May be null; every call on it is guarded, so a null listener ignores all outcomes.
     */
    public final PageListener listener;

    public PageLoader(Context context,PageListener listener){
        this.context = context;
        this.listener = listener;
    }

    public void loadPage(int tabId){
        RetrofitManager.getInstance(context).getRetrofit(false,false)
                .create(ElementApi.class)
                .fetchSingleTab(tabId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Page>>(context) {
                    @Override
                    public void onSuccess(Result<Page> result) {
                        // A code other than 200 inside the response goes to onError;
                        // onTooManyRequests is only reached through BaseObserver's own hook.
                        if(result.getCode() == 200){
                            if(listener!=null) listener.onSuccess(result.getData());
                        }else{
                            if(listener!=null) listener.onError(result.getCode(),result.getMsg());
                        }
                    }

                    // Empty, so this loader has nothing to hide or reset when the request ends.
                    @Override
                    public void onFinished() {

                    }

                    // Too many requests goes only to the listener's onTooManyRequests, and onError is
                    // not called.
                    @Override
                    public void onTooManyRequests() {
                        if(listener!=null) listener.onTooManyRequests();
                    }

                    // A connection error goes to the listener's onConnectError instead of onError,
                    // and unlike ElementLoader, super is not called.
                    @Override
                    public void onConnectError() {
                        if(listener!=null) listener.onConnectError();
                    }
                });
    }
}
