/*
 * Fetches one conference by id on an IO thread and reports on the main thread through the
 * DetailCallback fixed at construction. A reply with code 200 hands its data to onLoaded, and any
 * other code hands the code and message to onError.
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
 * Loads the detail of one conference.
 */
public class ConferenceDetailLoader {

    public final Context context;
    public final DetailCallback callback;

    public interface DetailCallback {
        void onLoaded(ConferenceItem item);

        void onError(int code, String msg);
    }

    public ConferenceDetailLoader(Context context, DetailCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each call creates a fresh service and starts its own request, so two calls give two
     * independent callbacks, in whatever order the replies arrive.
     */
    public void load(String id) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(ConferenceApi.class)
                .getConferenceDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<ConferenceItem>>(context) {
                    @Override
                    public void onSuccess(Result<ConferenceItem> result) {
                        // Unlike ConferenceLoader, a 200 reply with null data still goes to
                        // onLoaded, so onLoaded must accept null.
                        if (result.getCode() == 200) {
                            callback.onLoaded(result.getData());
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    // Left empty, so the callback gets no end-of-request signal.
                    @Override
                    public void onFinished() {
                    }
                });
    }
}
