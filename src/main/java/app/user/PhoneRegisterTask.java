/*
 * Checks an SMS code for a phone number and reports to a CertCallback. The callback gets onSuccess
 * with no data, or onError with a code and message, and then onComplete from onFinish.
 * verifySmsCode builds the validateSmsCode call and hands it to BaseLoader.request.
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

public class PhoneRegisterTask extends BaseLoader {
    public final CertCallback callbackCert;

    public PhoneRegisterTask(Context context, LifecycleOwner owner, CertCallback callback) {
        super(context, owner);
        this.callbackCert = callback;
    }

    public void verifySmsCode(String phone, String smsToken, String smsCode) {
        Retrofit retrofit = RetrofitManager.getInstance(context).getRetrofit();
        UserApi userApi = retrofit.create(UserApi.class);
        // Here the phone and smsCode are RSA-encrypted while smsToken is sent unchanged.
        request(userApi.validateSmsCode(RSAUtil.encrypt(phone), smsToken, RSAUtil.encrypt(smsCode)));
    }

    @Override
    public void onFinish() {
        if (callbackCert != null) {
            callbackCert.onComplete();
        }
    }

    @Override
    public void handleResult(Result result) {
        // Because the raw Result type is used, only the code and message are read and any payload
        // is ignored.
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
