/*
 * Sends a new password with an SMS code and token to the updatePassword endpoint and relays the
 * reply to a RequestCallback<User>. updatePassword hands the call to BaseLoader.request.
 * handleResult maps the reply to success or onError, and onFinish forwards onComplete.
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

public class PasswordUpdater extends BaseLoader<User> {

    public final RequestCallback<User> callback;

    public PasswordUpdater(Context context, LifecycleOwner owner, RequestCallback<User> callback) {
        super(context, owner);
        this.callback = callback;
    }

    public void updatePassword(String newPassword, String smsCode, String smsToken) {
        Retrofit retrofit = RetrofitManager.getInstance(context).getRetrofit();
        UserApi2 userApi = retrofit.create(UserApi2.class);

        // The password and SMS code are RSA-encrypted before they are sent as query parameters.
        // smsToken is sent unchanged.
        Observable<Result<User>> apiCall = userApi.updatePassword(RSAUtil.encrypt(newPassword), RSAUtil.encrypt(smsCode), smsToken);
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
        // On 200 the payload is passed on as it is, even if it is null.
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
