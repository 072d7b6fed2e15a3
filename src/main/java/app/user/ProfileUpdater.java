/*
 * Updates profile fields or the phone number on the server and keeps the locally cached user in
 * step. Unlike the loaders, it builds each Rx chain itself. The call runs on the io scheduler,
 * results arrive on the main thread, and AutoDispose ties the subscription to owner's lifecycle.
 * On a 200 reply, both methods save a user through UserSession, set the AppConfig
 * user-info-changed flag and then call success. BaseObserver's onFinished forwards onComplete.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import callback.RequestCallback;
import config.AppConfig;
import app.network.RetrofitManager;
import session.UserSession;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import retrofit2.Retrofit;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

public class ProfileUpdater {
    public final Context context;
    public final RequestCallback<User> callback;
    public final LifecycleOwner owner;

    public ProfileUpdater(Context context, LifecycleOwner owner, RequestCallback<User> callback) {
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    /**
     * Only photo, autograph, name and sex are copied from the reply onto the cached user. Every
     * other cached field keeps its local value, even if the server returned a different one.
     * callback.success receives the merged cache object, not the server's user.
     */
    public void updateProfile(User user) {
        Retrofit retrofit = RetrofitManager.getInstance(context).getRetrofit();
        UserApi2 userApi = retrofit.create(UserApi2.class);
        Observable<Result<User>> observable = userApi.updateProfile(user);
        // AutoDispose disposes the subscription when owner's lifecycle reaches the matching end
        // event, so a reply arriving after that reaches none of these callbacks.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<User>>(context) {

                    @Override
                    public void onFinished() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onSuccess(Result<User> result) {
                        if (result.getCode() == 200) {
                            User userResult = result.getData();
                            // Merge the edited fields into the cached user
                            User userCache = UserSession.getUser(context);
                            userCache.setPhoto(userResult.getPhoto());
                            userCache.setAutograph(userResult.getAutograph());
                            userCache.setName(userResult.getName());
                            userCache.setSex(userResult.getSex());
                            UserSession.saveUser(context, userCache);
                            // The flag is set only on a 200 reply, so a failed update leaves it as
                            // it was.
                            AppConfig.getInstance(context).setUserInfoChanged(true);
                            if (callback != null) {
                                callback.success(userCache);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }

                });
    }

    /**
     * Unlike updateProfile, this replaces the cache with the server's user as a whole. phone and
     * code are RSA-encrypted, while smsToken is sent as received.
     */
    public void updatePhone(String phone,String code,String smsToken) {
        Retrofit retrofit = RetrofitManager.getInstance(context).getRetrofit();
        UserApi2 userApi = retrofit.create(UserApi2.class);
        Observable<Result<User>> observable = userApi.updatePhone(RSAUtil.encrypt(phone),RSAUtil.encrypt(code),smsToken);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<User>>(context) {

                    @Override
                    public void onFinished() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onSuccess(Result<User> result) {
                        if (result.getCode() == 200) {
                            User user = result.getData();
                            UserSession.saveUser(context, user);
                            AppConfig.getInstance(context).setUserInfoChanged(true);
                            if (callback != null) {
                                callback.success(user);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(result.getCode(), result.getMsg());
                            }
                        }
                    }

                });
    }
}
