/*
 * Loads the full list of circles in one unpaged request and reports it to a RoomListListener. The
 * work is subscribed on the io scheduler and observed on the Android main thread, so the listener
 * is always called on the main thread.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import callback.RoomListListener;
import app.network.RetrofitManager;
import retrofit2.Retrofit;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class CircleListLoader {

    /**
     * May be null; every delivery checks it first, so a loader without a listener still sends the
     * request but discards the result.
     */
    public final RoomListListener<CircleDetail> callback;
    public final Context context;

    public CircleListLoader(Context context, RoomListListener<CircleDetail> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadAllCircles() {
        RetrofitManager manager = RetrofitManager.getInstance(context);
        Retrofit retrofit = manager.getRetrofit(false, false);

        CircleApi apiService = retrofit.create(CircleApi.class);
        Observable<Result<List<CircleDetail>>> observable = apiService.listAllCircles();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<CircleDetail>>>(context) {
                    @Override
                    public void onFinished() { }

                    @Override
                    public void onSuccess(Result<List<CircleDetail>> result) {
                        // A 200 code is enough to report success, so the list handed over may be
                        // null if the response carried no data.
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.success(result.getData());
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
