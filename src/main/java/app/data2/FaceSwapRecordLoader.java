/*
 * Loads face swap tasks, either the user's own or the public ones, and passes their records to a
 * Listener. Both load methods send the given Faceswap object as the request body and run the call
 * on the IO scheduler. They deliver results on the main thread and bind the subscription to the
 * LifecycleOwner through AutoDispose, so the request is disposed when the owner reaches the
 * matching end event. The BaseObserver callbacks turn into onLoaded, onError and onFinished, and
 * each listener call is skipped when the listener is null.
 */
package app.data2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Faceswap;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public class FaceSwapRecordLoader {

    public final Context context;
    public final LifecycleOwner lifecycleOwner;
    public final Listener listener;

    public FaceSwapRecordLoader(Context context, LifecycleOwner lifecycleOwner, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
    }


    /**
     * Queries the getMyTask endpoint and handles replies exactly as loadPublicTasks does.
     */
    public void loadMyTasks(Faceswap params) {
        Observable<Result<PageItem<Faceswap>>> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(ServiceApi.class)
                .getMyTasks(params);
        // subscribeOn moves the network call off the caller's thread, and observeOn brings the
        // callbacks back to the main thread, so listener code runs there.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<PageItem<Faceswap>>>(context) {
                    @Override
                    public void onFinished() {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }

                    @Override
                    public void onSuccess(Result<PageItem<Faceswap>> result) {
                        if (result.getCode() == 200) {
                            if (listener != null) {
                                PageItem<Faceswap> page = result.getData();
                                // A 200 reply without a page yields an empty list rather than
                                // null. When a page is present, its records are passed on as
                                // returned.
                                listener.onLoaded(page != null ? page.getRecords() : new ArrayList<Faceswap>());
                            }
                        } else {
                            // A non-200 reply carries the server's code and message to onError,
                            // and onLoaded is not called for it.
                            if (listener != null) {
                                listener.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Same pipeline as loadMyTasks, aimed at the noLogin listOrPage endpoint.
     */
    public void loadPublicTasks(Faceswap params) {
        Observable<Result<PageItem<Faceswap>>> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(ServiceApi.class)
                .getPublicTasks(params);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<PageItem<Faceswap>>>(context) {
                    @Override
                    public void onFinished() {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }

                    @Override
                    public void onSuccess(Result<PageItem<Faceswap>> result) {
                        if (result.getCode() == 200) {
                            if (listener != null) {
                                PageItem<Faceswap> page = result.getData();
                                listener.onLoaded(page != null ? page.getRecords() : new ArrayList<Faceswap>());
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
     * onFinished is passed on from BaseObserver's onFinished, separately from whichever of
     * onLoaded or onError ran.
     */
    public interface Listener {
        void onLoaded(List<Faceswap> tasks);
        void onError(int code, String msg);

        void onFinished();
    }

}
