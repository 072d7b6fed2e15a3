/*
 * Pages through the user's video call invitation messages for a RoomListListener. loadPage signals
 * onStart before the request, runs the GET on the IO scheduler, and returns the result on the main
 * thread. AutoDispose disposes the subscription at the matching lifecycle event of the activity.
 * The loader keeps no page counter, so the caller passes pageNum and pageSize on every call.
 */
package roomlocation;

import androidx.fragment.app.FragmentActivity;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.grid.entity.Room;

import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import callback.RoomListListener;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the user's video call invitation messages page by page. The requests end with the
 * activity.
 */
public class RoomListLoader {

    public interface RoomListApi {
        @GET("grid/api/rtc/message/list")
        Observable<Result<PageItem<Room>>> getMessages(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);
    }

    public final FragmentActivity activity;
    public final RoomListListener<Room> listener;

    public RoomListLoader(FragmentActivity activity, RoomListListener<Room> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Loads one page (counted from 1). Its messages go to the success notice, an error code to
     * the error notice; the finish notice follows either.
     */
    public void loadPage(int pageNum, int pageSize) {
        // onStart runs on the calling thread before the request is built, whatever its outcome.
        if (listener != null) {
            listener.onStart();
        }
        RetrofitManager.getInstance(activity).getRetrofit()
                .create(RoomListApi.class)
                .getMessages(pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(new BaseObserver<Result<PageItem<Room>>>(activity) {
                    @Override
                    public void onSuccess(Result<PageItem<Room>> result) {
                        if (listener == null) {
                            return;
                        }
                        // A 200 answer still fails when data or its records are null, e.g. code
                        // 200 with no data goes to onLoadFailed(200, msg).
                        if (result.getCode() == 200 && result.getData() != null
                                && result.getData().getRecords() != null) {
                            listener.onLoadSuccess(result.getData().getRecords());
                        } else {
                            listener.onLoadFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Guarded like the other notices, since the listener may be null.
                        if (listener != null) {
                            listener.onLoadFinished();
                        }
                    }
                });
    }
}
