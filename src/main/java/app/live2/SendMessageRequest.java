/*
 * Posts a LiveMessageParam to the operation-message endpoint and reports the outcome through
 * CertCallback. It differs from SendDomainMessageRequest only in the Api interface and path it
 * uses.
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
 * Extends the raw BaseLoader, so onResult takes an untyped Result and reads only its code and
 * message.
 */
public class SendMessageRequest extends BaseLoader {
    public final CertCallback callback;

    public SendMessageRequest(Context context, LifecycleOwner owner, CertCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onStart() {
        // The start of the send is reported through the callback's onComplete.
        if (callback != null)
            callback.onComplete();
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            if (callback != null)
                callback.onSuccess();
        }else {
            if (callback != null)
                callback.onFailure(result.getCode(),result.getMsg());
        }
    }

    public void sendMessage(LiveMessageParam messageParam) {
        OperationMessageApi api = RetrofitManager.getInstance(context).getRetrofit().create(OperationMessageApi.class);
        // The message goes through OperationMessageApi, not LiveMessageApi.
        Observable<Result> call = api.sendMessage(messageParam);
        execute(call);
    }
}
