/*
 * Fetches the operation messages for an id and reports them through OperationMessageCallback.
 * requestOperationMessages hands the call to the inherited execute. onStart and onResult forward
 * to the callback when one was given.
 */
package app.live2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.OperationMessage;

public class OperationMessageRequest extends BaseLoader<OperationMessage> {
    public final OperationMessageCallback callback;

    public OperationMessageRequest(Context context, LifecycleOwner owner,
                                   OperationMessageCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    /**
     * onStart is sent when the request starts, before onResult.
     */
    @Override
    public void onStart() {
        if (callback != null)
            callback.onStart();
    }

    @Override
    public void onResult(Result<OperationMessage> result) {
        // Success needs code 200 and non-null data. A 200 reply with null data goes to onFailure
        // with code 200 and the server's message.
        if (result.getCode() == 200 && result.getData() != null) {
            if (callback != null)
                callback.onSuccess(result.getData());
        } else {
            if (callback != null)
                callback.onFailure(result.getCode(), result.getMsg());
        }
    }

    public void requestOperationMessages(String id) {
        OperationMessageApi api = RetrofitManager.getInstance(context)
                .getRetrofit().create(OperationMessageApi.class);
        // The order parameter is always the string "asc".
        Observable<Result<OperationMessage>> call = api.fetchAllMessages(id, "asc");
        execute(call);
    }

    public interface OperationMessageCallback {
        void onStart();

        void onSuccess(OperationMessage message);

        void onFailure(int code, String msg);
    }
}
