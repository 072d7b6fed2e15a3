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
 * Tells the grid backend how the user answered a video call invitation.
 */
public class RoomStatusReporter {

    public interface RoomStatusApi {
        @POST("grid/api/rtc/message/status")
        Observable<Result> sendStatus(@Query("id") String id, @Query("divcol") String divcol,
                                      @Query("status") int status);
    }

    /**
     * Sends the answer to the invitation message id/divcol: 0 hung up, 2 picked up. The answer
     * of the backend is not waited for.
     */
    public static void sendRoomStatus(Context context, String id, String divcol, int status) {
        Context appContext = context.getApplicationContext();
        RetrofitManager.getInstance(appContext).getRetrofit()
                .create(RoomStatusApi.class)
                .sendStatus(id, divcol, status)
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
