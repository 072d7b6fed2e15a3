/*
 * Asks the server to change one message's type and, on success, tells the app through EventBus.
 */
package app.volunteer;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.RetrofitManager;
import event.MessageTypeEvent;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MessageTypeChanger {
    public static void changeMessageType(Context context, final String id) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MessageApi.class)
                .changeType(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        // Only on code 200 is a MessageTypeEvent with the same id posted, on the
                        // main thread; other codes are ignored, so subscribers hear only of
                        // changes the server took.
                        if (result.getCode() == 200) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageTypeEvent(id));
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }
}
