/*
 * Fetches the messages of a live domain and reports them to a RoomListListener as the list held in
 * the reply's LiveMessageOut. requestMessages hands the call to the inherited execute, and onStart
 * and onResult forward to the listener when one was given.
 */
package app.live2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageOut;

import callback.RoomListListener;

public class LiveMessageRequest extends BaseLoader<LiveMessageOut> {
    public final RoomListListener<LiveMessage> messageCallback;

    public LiveMessageRequest(Context context, LifecycleOwner owner, RoomListListener<LiveMessage> messageCallback) {
        super(context, owner);
        this.messageCallback = messageCallback;
    }

    @Override
    public void onStart() {
        // The start of the request is passed to the listener's onComplete.
        if (messageCallback != null)
            messageCallback.onComplete();
    }

    @Override
    public void onResult(Result<LiveMessageOut> result) {
        // Success needs code 200 and non-null data, because getLt() is read from the data. A 200
        // reply with no data goes to onFailure with code 200.
        if (result.getCode() == 200 && result.getData() != null) {
            if (messageCallback != null)
                messageCallback.onSuccess(result.getData().getLt());
        } else {
            if (messageCallback != null)
                messageCallback.onFailure(result.getCode(),result.getMsg());
        }
    }

    public void requestMessages(String domainId, int msgType,String asc) {
        LiveMessageApi api = RetrofitManager.getInstance(context).getRetrofit().create(LiveMessageApi.class);
        // The msgType argument fills the allowMsg query parameter and asc passes through, while
        // the msgType query parameter is always 2.
        Observable<Result<LiveMessageOut>> call = api.fetchDomainMessages(domainId,msgType,asc,2);
        execute(call);
    }
}
