/*
 * For a signed-in user, fetches the new-message counts from MessageApi and passes the list to an
 * UnreadCountCallback, which may be null.
 */
package app.volunteer;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.NewMessageCount;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.RetrofitManager;
import config.AppConfig;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UnreadCountLoader {

    public final Context context;
    public final UnreadCountCallback callback;

    public UnreadCountLoader(Context context, UnreadCountCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadUnreadCount() {
        // The whole request is skipped when no user is signed in, and the callback then hears
        // nothing.
        if (!AppConfig.getInstance(context).isLoggedIn()) return;
        // The request runs on the io scheduler and the callback runs on the main thread.
        RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(MessageApi.class)
                .getCountByUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<NewMessageCount>>>(context) {
                    @Override
                    public void onSuccess(Result<List<NewMessageCount>> result) {
                        // Only the code is checked here: a 200 passes the data to onSuccess as
                        // returned, null included, while any other code reaches onError with the
                        // code and message.
                        if (result.getCode() == 200) {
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

    /**
     * Implementations get onSuccess or onError on the main thread and must allow a null list.
     */
    public interface UnreadCountCallback {
        void onSuccess(List<NewMessageCount> list);

        void onError(int code, String msg);
    }
}
