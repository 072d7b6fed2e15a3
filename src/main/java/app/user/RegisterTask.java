/*
 * Resets a forgotten password by sending the new password, phone number and SMS code to the
 * forgetPassword endpoint, then reports to a CertCallback. resetPassword hands the call to
 * BaseLoader.request. handleResult maps code 200 to onSuccess and any other code to onError, and
 * onFinish forwards onComplete.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.base.BaseLoader;
import callback.CertCallback;
import app.network.RetrofitManager;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.util.RSAUtil;
import retrofit2.Retrofit;

/**
 * Uses the raw BaseLoader type, so handleResult reads only the code and message, never the
 * payload.
 */
public class RegisterTask extends BaseLoader {
    public final CertCallback callbackCert;

    public RegisterTask(Context context, LifecycleOwner owner, CertCallback callback) {
        super(context, owner);
        this.callbackCert = callback;
    }

    /**
     * newPassword, phone and smsCode are RSA-encrypted. smsToken is sent as it was received.
     */
    public void resetPassword(String newPassword, String phone, String smsCode, String smsToken) {
        Retrofit retrofit = RetrofitManager.getInstance(context).getRetrofit();
        UserApi userApi = retrofit.create(UserApi.class);
        // The four values are passed in the same order as the method's own parameters: password,
        // phone, code, then token.
        request(userApi.forgetPassword(RSAUtil.encrypt(newPassword), RSAUtil.encrypt(phone), RSAUtil.encrypt(smsCode), smsToken));
    }

    @Override
    public void onFinish() {
        if (callbackCert != null) {
            callbackCert.onComplete();
        }
    }

    @Override
    public void handleResult(Result result) {
        // onSuccess takes no arguments, so a successful reset gives the caller nothing beyond the
        // signal itself.
        if (result.getCode() == 200) {
            if (callbackCert != null) {
                callbackCert.onSuccess();
            }
        } else {
            if (callbackCert != null) {
                callbackCert.onError(result.getCode(), result.getMsg());
            }
        }

    }
}
