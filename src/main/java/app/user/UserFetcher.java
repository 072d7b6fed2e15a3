/*
 * Loads one user by id and passes it to a RequestCallback<User>. fetchUser RSA-encrypts the id,
 * sends it through getUser and hands the call to BaseLoader.request. handleResult maps code 200 to
 * success with the payload and any other code to onError, and onFinish forwards onComplete.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import app.base.BaseLoader;
import callback.RequestCallback;
import app.network.RetrofitManager;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import retrofit2.Retrofit;

public class UserFetcher extends BaseLoader<User> {
    public final RequestCallback<User> callback;

    public UserFetcher(Context context, LifecycleOwner owner, RequestCallback<User> callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void fetchUser(String userId) {
        Retrofit retrofit = RetrofitManager.getInstance(context).getRetrofit();
        UserApi2 userApi2 = retrofit.create(UserApi2.class);
        // The encrypted id, not the plain one, fills the userId query parameter.
        Observable<Result<User>> apiCall = userApi2.getUser(RSAUtil.encrypt(userId));
        request(apiCall);
    }

    @Override
    public void onFinish() {
        if (callback != null){
            callback.onComplete();
        }
    }

    @Override
    public void handleResult(Result<User> result) {
        if (result.getCode() == 200){
            if (callback != null){
                callback.success(result.getData());
            }
        }else {
            if (callback != null){
                callback.onError(result.getCode(), result.getMsg());
            }
        }
    }
}
