/*
 * Requests an SMS for a phone number in two chained calls and returns the string from getSmsToken
 * through a RequestCallback<String>. requestSms stores phone and type in fields and starts
 * requestSmsTemplate. On a 200 reply, that passes the template code to sendSms, which reads the
 * stored phone and type and hands the result to callback.success. A failure code at either step
 * goes to onError. Neither onFinished calls onComplete, so callers get no completion signal.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import callback.RequestCallback;
import app.network.RetrofitManager;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.entity.TempleteCode;
import retrofit2.Retrofit;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.AutoDispose;

public class SmsSender {
    public final Context context;
    public final RequestCallback<String> callback;
    public final LifecycleOwner owner;
    /**
     * requestSms writes type and phone, and sendSms reads them later. A second requestSms made
     * before the first chain reaches sendSms replaces the values the first one will send.
     */
    public int type;

    public String phone;

    public SmsSender(Context context, LifecycleOwner owner, RequestCallback<String> callback) {
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    public void requestSms(String phone, int type) {
        this.phone = phone;
        this.type = type;
        // The template code has to be fetched before the SMS itself can be requested
        requestSmsTemplate();
    }

    public final void requestSmsTemplate() {
        Retrofit retrofit = RetrofitManager.getInstance(context).getRetrofit();
        UserApi userApi = retrofit.create(UserApi.class);
        // The template is always requested with the fixed argument 0, whatever type was given.
        Observable<Result<TempleteCode>> observable = userApi.getSmsTemplate(0);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<TempleteCode>>(context) {
                    @Override
                    public void onSuccess(Result<TempleteCode> templeteCodeResult) {
                        if (templeteCodeResult.getCode() == 200) {
                            TempleteCode templeteCode = templeteCodeResult.getData();
                            String templateCode = templeteCode.getTemplateCode();
                            // sendSms is started only from here, after a 200 template reply. A
                            // template failure therefore never leads to an SMS request.
                            sendSms(templateCode);
                        } else if (callback != null) {
                            callback.onError(templeteCodeResult.getCode(), templeteCodeResult.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    public final void sendSms(String templateCode) {
        Retrofit retrofit = RetrofitManager.getInstance(context).getRetrofit();
        UserApi userApi = retrofit.create(UserApi.class);
        // Only the phone is RSA-encrypted. templateCode and type are sent as they are.
        Observable<Result<String>> observable = userApi.getSmsToken(RSAUtil.encrypt(phone), templateCode, type);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result<String>>(context) {
                    @Override
                    public void onSuccess(Result<String> result) {
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                // On 200 the string returned by getSmsToken is passed on
                                // unchanged.
                                callback.success(result.getData());
                            }
                        } else if (callback != null) {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }
}
