/*
 * Fetches the message type names from MessageApi and passes them to a MessageTypeCallback, which
 * may be null.
 */
package app.volunteer;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.MessageTypeItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MessageTypeLoader {

    public final Context context;
    public final MessageTypeCallback callback;

    public MessageTypeLoader(Context context, MessageTypeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadMessageType() {
        // The request runs on the io scheduler and the callback runs on the main thread.
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MessageApi.class)
                .getNameConf()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<MessageTypeItem>>(context) {
                    @Override
                    public void onSuccess(Result<MessageTypeItem> result) {
                        // Success needs code 200 and non-null data; a 200 with no data reaches
                        // onError with code 200.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) callback.onSuccess(result.getData());
                        } else {
                            if (callback != null) callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    public interface MessageTypeCallback {
        void onSuccess(MessageTypeItem data);

        void onError(int code, String msg);
    }
}
