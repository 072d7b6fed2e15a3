/*
 * Sends per-theme actions (like, collect, delete) and follow requests for a user, and reports each
 * through one ThemeActionCallback. Like, collect and follow each have a busy flag that is set
 * before the request and cleared in the observer's onFinished. A second call of the same kind
 * while one is in flight is refused with an onError of code 0. The three flags are independent, so
 * a like and a collect may overlap, and delete has no guard at all. Results arrive on the Android
 * main thread, where a code of 200 maps to the matching success callback.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.CommonParam;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.FollowParam;

import io.reactivex.rxjava3.core.Observable;
import callback.BaseCallback;
import app.network.RetrofitManager;
import retrofit2.Retrofit;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ThemeActionManager {

    public final ThemeActionCallback callback;
    public final Context context;
    /**
     * Set when a like request starts and cleared only in its onFinished; while it is true,
     * likeTheme refuses new calls.
     */
    public boolean likeBusy = false;
    public boolean collectBusy = false;
    public boolean followBusy = false;

    /**
     * Each success callback receives the identifier and, where present, the status the caller
     * passed in, not a value read from the response.
     */
    public interface ThemeActionCallback extends BaseCallback {
        void onLiked(String id, boolean status);
        void onCollected(String id, boolean status);
        void onRemoved(String id);
        void onFollowed(String userId, boolean followed);
    }

    public ThemeActionManager(Context context, ThemeActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The status argument is not sent: the request carries only id and divcol, and status is
     * handed back unchanged to onLiked on success.
     */
    public void likeTheme(String id, String divcol, boolean status) {
        if (likeBusy) {
            if (callback != null) {
                // A refused call reports code 0 with a fixed message and sends no request, leaving
                // the flag as it is.
                callback.onError(0, "请不要频繁操作");
            }
            return;
        }
        // Set before subscribing so that a second call arriving before the response is refused; it
        // is reset from onFinished on the main thread.
        likeBusy = true;

        CommonParam param = new CommonParam();
        param.setId(id);
        param.setDivcol(divcol);

        RetrofitManager manager = RetrofitManager.getInstance(context);
        Retrofit retrofit = manager.getRetrofit(false, false);

        CircleApi apiService = retrofit.create(CircleApi.class);
        Observable<Result> observable = apiService.likeTheme(param);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onFinished() {
                        likeBusy = false;
                    }

                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onLiked(id, status);
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * Works like likeTheme against the collection endpoint, guarded by its own collectBusy flag,
     * with status echoed to onCollected.
     */
    public void collectTheme(String id, String divcol, boolean status) {
        if (collectBusy) {
            if (callback != null) {
                callback.onError(0, "请不要频繁操作");
            }
            return;
        }
        collectBusy = true;

        CommonParam param = new CommonParam();
        param.setId(id);
        param.setDivcol(divcol);

        RetrofitManager manager = RetrofitManager.getInstance(context);
        Retrofit retrofit = manager.getRetrofit(false, false);

        CircleApi apiService = retrofit.create(CircleApi.class);
        Observable<Result> observable = apiService.collectTheme(param);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onFinished() {
                        collectBusy = false;
                    }

                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onCollected(id, status);
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * Deletion goes through ThemeDeleteApi instead of CircleApi and has no busy guard, so repeated
     * calls each send a request; onRemoved receives only the id.
     */
    public void removeTheme(String id, String divcol) {
        RetrofitManager manager = RetrofitManager.getInstance(context);
        Retrofit retrofit = manager.getRetrofit(false, false);

        ThemeDeleteApi apiService = retrofit.create(ThemeDeleteApi.class);
        Observable<Result> observable = apiService.deleteTheme(id, divcol);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onFinished() { }

                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onRemoved(id);
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends only the user id in a FollowParam; the followed value reported to onFollowed is the
     * status argument, not a value from the server.
     */
    public void followUser(String userId, boolean status) {
        if (followBusy) {
            if (callback != null) {
                callback.onError(0, "请不要频繁操作");
            }
            return;
        }
        // Guarded separately from like and collect, so a follow can run while either of them is
        // busy.
        followBusy = true;

        FollowParam param = new FollowParam();
        param.setUserId(userId);

        RetrofitManager manager = RetrofitManager.getInstance(context);
        Retrofit retrofit = manager.getRetrofit(false, false);

        // This is app.user.CircleApi, not app.circle.CircleApi.
        app.user.CircleApi apiService = retrofit.create(app.user.CircleApi.class);
        Observable<Result> observable = apiService.followTheme(param);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onFinished() {
                        followBusy = false;
                    }

                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onFollowed(userId, status);
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
