/*
 * Logs out on the server and, on a 200 reply, clears local data and unbinds the account through
 * the login package's LoginManager. logout sends the DELETE call through BaseLoader's execute.
 * handleResult, a BaseLoader override, does the local cleanup before telling the LogoutCallback.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.base.BaseLoader;

import app.network.RetrofitManager;

import com.selveno.bdconnector.entity.Result;

import login.LoginManager;

import retrofit2.Retrofit;

import io.reactivex.rxjava3.core.Observable;

public class LogoutTask extends BaseLoader {
    public final LogoutCallback callback;

    public LogoutTask(Context context, LifecycleOwner owner, LogoutCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void handleResult(Result result) {
        if(result.getCode()==200){

            // Local data is cleared only after the server accepts. On any other code the local
            // session stays and onError gets the code and message.
            LoginManager.getInstance().clearLocalData(context);
            LoginManager.getInstance().unbindAccount(context);

            if(callback!=null) callback.onSuccess();
        }else{
            if(callback!=null) callback.onError(result.getCode(),result.getMsg());
        }
    }

    public void logout() {
        // 使用 Retrofit 进行网络请求
        Retrofit retrofit= RetrofitManager.getInstance(context).getRetrofit(true);
        UserApi userApi = retrofit.create(UserApi.class);
        Observable<Result> call = userApi.logout();
        execute(call);
    }

    public interface LogoutCallback{
        void onSuccess();
        void onError(int code,String msg);
    }
}
