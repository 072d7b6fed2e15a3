/*
 * Asks the server, through UserApi2's isOaUser call, for a yes-or-no answer about the signed-in
 * user and relays it to a RequestCallback. checkOaUser builds the call and passes it to
 * BaseLoader's execute. The BaseLoader overrides handleResult and onFinish forward the outcome and
 * the end of the request.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;

import callback.RequestCallback;

import io.reactivex.rxjava3.core.Observable;

public class BooleanResultTask extends BaseLoader<Boolean> {
    public final RequestCallback<Boolean> callback;
    public BooleanResultTask(Context context, LifecycleOwner owner, RequestCallback<Boolean> callback) {
        super(context, owner);
        this.callback=callback;
    }

    @Override
    public void onFinish() {
        if(callback!=null)callback.onFinish();
    }

    @Override
    public void handleResult(Result<Boolean> result) {
        // Only code 200 counts as success. Unlike the other tasks here, a null data value is
        // passed to success as it is.
        if(result.getCode()==200){
            if (callback != null) callback.success(result.getData());
        }else{
            if (callback != null) callback.onError(result.getCode(),result.getMsg());
        }
    }

    public void checkOaUser() {
        UserApi2 userApi2 = RetrofitManager.getInstance(context).getRetrofit().create(UserApi2.class);
        Observable<Result<Boolean>> call = userApi2.isOaUser();
        execute(call);
    }
}
