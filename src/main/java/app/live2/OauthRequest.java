/*
 * Sends a signed request for a live domain and turns the reply into a pull key and a refer address
 * for OauthCallback. requestOauth sends the domain id with a version and a signature. onResult
 * parses the returned JSON string into a Check, decrypts its two fields with a freshly drawn key,
 * and reports success only if both come back non-null. onFinish reports onComplete.
 */
package app.live2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import io.reactivex.rxjava3.core.Observable;

import json.JsonUtil;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdlive.entity.Check;
import com.selveno.bdlive.util.SignUtil;

public class OauthRequest extends BaseLoader<String> {
    public final OauthCallback callback;

    public OauthRequest(Context context, LifecycleOwner owner, OauthCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        // onComplete is tied to onFinish here, not to onStart as in the other requests of this
        // package.
        if (callback != null)
            callback.onComplete();
    }

    @Override
    public void onResult(Result<String> result) {
        if (result.getCode() == 200) {
            // On code 200 the data is a JSON string, parsed into a Check with the shared JsonUtil
            // parser.
            Check check = JsonUtil.getInstance().getParser().fromJson(result.getData(), Check.class);

            // key is a whole number from 0 to 99. The same key, and the string SignUtil makes from
            // it, feed both decryptions below.
            int key = (int)(Math.random() * 100);
            String sKey = SignUtil.getString(key);
            String pullKey = RSAUtil.decryptWithSplitKey(check.getPullKey(), sKey, key);
            String refer = RSAUtil.decryptWithSplitKey(check.getRefer(), sKey, key);
            // A null from either decryption counts as a failed check and is reported with code 0
            // and a fixed message.
            if (pullKey != null && refer != null) {
                if (callback != null) {
                    if (!refer.startsWith("http")) {
                        refer = "http://" + refer;
                    }
                    callback.onSuccess(pullKey, refer);
                }
            } else {
                if (callback != null)
                    callback.onFailure(0,"验证失败，请重试");
            }
        } else {
            if (callback != null)
                callback.onFailure(result.getCode(),result.getMsg());
        }
    }

    public void requestOauth(String domainId) {
        ProgramDomainApi api = RetrofitManager.getInstance(context).getRetrofit().create(ProgramDomainApi.class);
        // version is fixed at 2, and sign is computed from the domain id by SignUtil.
        Observable<Result<String>> call = api.fetchOauth(domainId,2,SignUtil.sign(domainId));
        execute(call);
    }

    public interface OauthCallback {
        void onComplete();

        void onSuccess(String pullKey,String refer);

        void onFailure(int code, String msg);
    }
}
