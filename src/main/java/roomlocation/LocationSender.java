package roomlocation;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Tells the grid backend where the user is now, so the grid knows the user's current position.
 */
public class LocationSender {

    public interface CurrentLocationApi {
        @POST("grid/api/location/current")
        Observable<Result> sendLocation(@Query("latitude") double latitude, @Query("longitude") double longitude);
    }

    /**
     * Sends the position once; the answer is not waited for by anyone.
     */
    public static void sendLocation(Context context, double latitude, double longitude) {
        Context appContext = context.getApplicationContext();
        RetrofitManager.getInstance(appContext).getRetrofit()
                .create(CurrentLocationApi.class)
                .sendLocation(latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(appContext) {
                    @Override
                    public void onSuccess(Result result) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }
}
