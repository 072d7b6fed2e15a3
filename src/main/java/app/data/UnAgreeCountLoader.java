package app.data;

import androidx.fragment.app.FragmentActivity;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import callback.RequestCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * Loads the start id for browsing before the agreement is accepted: the channel whose articles
 * may be read until then. The request ends with the activity's lifecycle.
 */
public class UnAgreeCountLoader {

    /**
     * The endpoint that names the channel readable before agreement.
     */
    public interface UnAgreeApi {
        @GET("cms/app/channel/unagree")
        Observable<Result<Integer>> getUnAgreeChannel();
    }

    public final FragmentActivity activity;
    public final RequestCallback<Integer> callback;

    public UnAgreeCountLoader(FragmentActivity activity, RequestCallback<Integer> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A 200 answer hands the channel id to success, any other code goes to onError; onComplete
     * follows either.
     */
    public void load() {
        RetrofitManager.getInstance(activity).getRetrofit()
                .create(UnAgreeApi.class)
                .getUnAgreeChannel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(new BaseObserver<Result<Integer>>(activity) {
                    @Override
                    public void onFinished() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onSuccess(Result<Integer> result) {
                        if (callback == null) {
                            return;
                        }
                        if (result.getCode() == 200) {
                            callback.success(result.getData());
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
