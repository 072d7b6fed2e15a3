/*
 * Fetches the signed-in user's grid role with one GET and hands it to a RoleCallback on the main
 * thread. fetchRole gets a Retrofit service from RetrofitManager, runs the call on the IO
 * scheduler and observes on the main thread. AutoDispose binds the subscription to the activity's
 * lifecycle, so it is disposed at the matching lifecycle event. Each fetchRole call starts a new
 * request.
 */
package roomlocation;

import androidx.fragment.app.FragmentActivity;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;

/**
 * Asks the grid backend for the signed-in user's grid role (1 to 5; 0 or anything else
 * means none), which decides the grid page the user gets.
 * The request ends with the activity.
 */
public class RoleFetcher {

    public interface RoleApi {
        @GET("grid/api/user/role")
        Observable<Result<Integer>> getRole();
    }

    public interface RoleCallback {
        /**
         * @param role the user's role; 0 when the user has none
         */
        void onRole(Integer role);

        void onError(int code, String msg);
    }

    public final FragmentActivity activity;
    public final RoleCallback callback;

    public RoleFetcher(FragmentActivity activity, RoleCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void fetchRole() {
        RetrofitManager.getInstance(activity).getRetrofit()
                .create(RoleApi.class)
                .getRole()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(new BaseObserver<Result<Integer>>(activity) {
                    @Override
                    public void onSuccess(Result<Integer> result) {
                        // With no callback the answer is dropped.
                        if (callback == null) {
                            return;
                        }
                        // Only code 200 counts as an answer; any other code goes on unchanged,
                        // e.g. code 401 with its msg becomes onError(401, msg).
                        if (result.getCode() == 200) {
                            Integer role = result.getData();
                            // A 200 answer with null data is passed as 0, the no-role value.
                            callback.onRole(role != null ? role : 0);
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    // Nothing happens at the end; results go out only through onSuccess.
                    @Override
                    public void onFinished() {
                    }
                });
    }
}
