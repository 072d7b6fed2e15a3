/*
 * Both calls build a ConferenceApi from RetrofitManager's Retrofit, run the request on RxJava's io
 * scheduler and hand the answer to a BaseObserver on the Android main thread. Because of that,
 * Callback methods always run on the main thread. Calls are independent: nothing here ties a
 * subscribe to its later unsubscribe or stops an answer that is still in flight.
 */
package conference;

import android.content.Context;

import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Starts and stops watching a conference on the server. Each subscribe answers with the
 * conference as it stands, which goes to onConferenceUpdated; unsubscribe reports nothing.
 */
public class ConferenceSubscriber {

    public final Context context;
    /**
     * Receives the answers of subscribe; unsubscribe's observer never calls it.
     */
    public final Callback callback;

    public interface Callback {
        void onConferenceUpdated(ConferenceItem item);

        /**
         * code and msg are copied from the server's Result, so code can be 200 here when the
         * answer carried no data.
         */
        void onError(int code, String msg);
    }

    public ConferenceSubscriber(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void subscribe(String id) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(ConferenceApi.class)
                .subscribe(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<ConferenceItem>>(context) {
                    @Override
                    public void onSuccess(Result<ConferenceItem> result) {
                        // Both checks matter: a 200 answer with null data goes to onError with
                        // code 200 rather than passing null to onConferenceUpdated.
                        if (result.getCode() == 200 && result.getData() != null) {
                            callback.onConferenceUpdated(result.getData());
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    // Left empty, so nothing extra happens when the request ends.
                    @Override
                    public void onFinished() {
                    }
                });
    }

    public void unsubscribe(String id) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(ConferenceApi.class)
                .unsubscribe(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    // Every answer, whatever its code, is dropped, so the caller cannot tell
                    // whether the server stopped the watch.
                    @Override
                    public void onSuccess(Result result) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }
}
