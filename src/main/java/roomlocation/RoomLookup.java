/*
 * Fetches one invitation message by its id and divcol pair and passes it to a RequestCallback on
 * the main thread. fetchMessage runs the GET on the IO scheduler and observes on the main thread.
 * AutoDispose binds the subscription to the activity's lifecycle, so it is disposed at the
 * matching lifecycle event. Both parameters are sent as query strings unchanged, with no check
 * before sending.
 */
package roomlocation;

import androidx.fragment.app.FragmentActivity;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.grid.entity.Room;

import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import callback.RequestCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Looks up a video call invitation message, with the call room's state and the user's RTC
 * credentials. The request ends with the activity.
 */
public class RoomLookup {

    public interface RoomApi {
        @GET("grid/api/rtc/message/one")
        Observable<Result<Room>> getMessage(@Query("id") String id, @Query("divcol") String divcol);
    }

    /**
     * The activity supplies the Retrofit context, the BaseObserver context and the lifecycle that
     * ends the request.
     */
    public final FragmentActivity activity;
    public final RequestCallback<Room> callback;

    public RoomLookup(FragmentActivity activity, RequestCallback<Room> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * A 200 answer with a message goes to success, anything else to the error notice; the
     * completion notice follows either.
     */
    public void fetchMessage(String id, String divcol) {
        RetrofitManager.getInstance(activity).getRetrofit()
                .create(RoomApi.class)
                .getMessage(id, divcol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(new BaseObserver<Result<Room>>(activity) {
                    @Override
                    public void onSuccess(Result<Room> result) {
                        // With a null callback the result is dropped; onFinished checks the same.
                        if (callback == null) {
                            return;
                        }
                        // A 200 answer with null data counts as an error, e.g. it becomes
                        // error(200, msg).
                        if (result.getCode() == 200 && result.getData() != null) {
                            callback.success(result.getData());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                });
    }
}
