/*
 * Builds a conference-creation request from member ids, organisation ids, a name, a playback flag
 * and an optional id. It sends the request through a Retrofit ConferenceApi on an IO thread and
 * reports the outcome on the main thread. The Context and CreateCallback are fixed at construction
 * and shared by every later createConference call, and each call creates its own API instance and
 * subscription. A server code of 200 sends the returned item to onCreated; any other code goes to
 * onError with the server's code and message.
 */
package conference;

import android.content.Context;

import com.selveno.bdconference.entity.ConferenceCreateParam;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;

import java.util.List;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ConferenceCreator {

    public final Context context;
    public final CreateCallback callback;

    public interface CreateCallback {
        void onCreated(ConferenceItem item);
        void onError(int code, String msg);
    }

    public ConferenceCreator(Context context, CreateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    // id 可为 null，不为 null 时才设置到参数中
    public void createConference(
            List<String> userIds,
            List<String> orgIds,
            String name,
            boolean isBackPlayback,
            String id
    ) {

        ConferenceCreateParam param = new ConferenceCreateParam();
        param.setUserIds(userIds);
        param.setMeetingsIds(orgIds);
        // The boolean is sent as an int: true becomes 1 and false becomes 0.
        param.setBackType(isBackPlayback ? 1 : 0);
        param.setName(name);
        if (id != null) {
            param.setId(id);
        }

        ConferenceApi conferenceApi = RetrofitManager
                .getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceApi.class);

        conferenceApi
                .createConference(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<ConferenceItem>>(context) {

                    @Override
                    public void onSuccess(Result<ConferenceItem> result) {

                        // Only the result code decides success, and getData() is passed on
                        // unchecked, even when it is null.
                        if (result.getCode() == 200) {
                            callback.onCreated(result.getData());
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    // No completion work is done here, so CreateCallback gets no separate finished
                    // signal.
                    @Override
                    public void onFinished() {
                    }
                });
    }
}
