/*
 * Looks up the device record for a user id through the getDevice endpoint and relays the
 * CheckLogin answer to a RequestCallback. checkLogin encrypts the id, builds the request and
 * passes it to BaseLoader's execute. handleResult and onFinish, both BaseLoader overrides, forward
 * the result and the end of the request.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.base.BaseLoader;

import app.network.RetrofitManager;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.entity.CheckLogin;
import com.selveno.bdprofile.entity.CheckLoginParam;

import callback.RequestCallback;

import retrofit2.Retrofit;

import io.reactivex.rxjava3.core.Observable;

public class CheckLoginTask extends BaseLoader<CheckLogin> {
    public final RequestCallback<CheckLogin> callback;

    public CheckLoginTask(Context ctx, LifecycleOwner owner, RequestCallback<CheckLogin> callback) {
        super(ctx, owner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if(callback!=null) callback.onFinish();
    }

    @Override
    public void handleResult(Result<CheckLogin> result) {
        // A 200 reply with null data is treated as an error, so success never receives null.
        if(result.getCode()==200 && result.getData()!=null){
            if (callback != null) callback.success(result.getData());
        }else{
            if (callback != null) callback.onError(result.getCode(),result.getMsg());
        }
    }


    public void checkLogin(String uid) {
        CheckLoginParam param=new CheckLoginParam();
        // Only the RSAUtil ciphertext of the uid goes into the request body, never the plain id.
        param.setUserId(RSAUtil.encrypt(uid));

        Retrofit retrofit= RetrofitManager.getInstance(context).getRetrofit();
        UserApi userApi=retrofit.create(UserApi.class);
        Observable<Result<CheckLogin>> call= userApi.getDevice(param);
        execute(call);
    }
}
