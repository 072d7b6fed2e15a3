/*
 * Posts a LiveMessageParam to the domain-message endpoint and reports the outcome through
 * CertCallback. sendDomainMessage hands the call to the inherited execute. onStart and onResult
 * relay to the callback when one was given.
 */
package app.live2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessageParam;

import callback.CertCallback;

/**
 * Raw BaseLoader: the reply body is ignored, and only the result code decides which callback
 * runs.
 */
public class SendDomainMessageRequest extends BaseLoader{
    public final CertCallback callback;

    public SendDomainMessageRequest(Context context, LifecycleOwner owner, CertCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onStart() {
        // The start of the send is passed to the callback's onComplete.
        if (callback != null)
            callback.onComplete();
    }

    @Override
    public void onResult(Result result) {
        // Code 200 calls onSuccess with no data; any other code goes to onFailure with the
        // server's code and message.
        if (result.getCode() == 200) {
            if (callback != null)
                callback.onSuccess();
        }else {
            if (callback != null)
                callback.onFailure(result.getCode(),result.getMsg());
        }
    }

    public void sendDomainMessage(LiveMessageParam messageParam) {
        LiveMessageApi api = RetrofitManager.getInstance(context).getRetrofit().create(LiveMessageApi.class);
        // The reply type is the raw Result, matching the raw BaseLoader this class extends.
        Observable<Result> call = api.sendDomainMessage(messageParam);
        execute(call);
    }
}
