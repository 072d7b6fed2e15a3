/*
 * Fetches the CountItem from getNewCount for a user, optionally with an anchor id, and passes it
 * to a CountCallback. Both load methods build the call and hand it to BaseLoader.request, which
 * reports back through handleResult. onFinish is empty, so callers get no completion signal.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import app.base.BaseLoader;
import app.network.RetrofitManager;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CountItem;
import retrofit2.Retrofit;

public class NewCountLoader extends BaseLoader<CountItem> {

    public interface CountCallback {
        void onSuccess(CountItem item);
        void onError(int code, String message);
    }

    public final CountCallback listener;

    public NewCountLoader(Context context, LifecycleOwner owner, CountCallback listener) {
        super(context, owner);
        this.listener = listener;
    }

    @Override
    public void handleResult(Result<CountItem> result) {
        // Success needs both code 200 and a non-null payload. A 200 reply with no data reaches
        // onError as onError(200, msg).
        if (result.getCode() == 200 && result.getData() != null) {
            if (listener != null) {
                listener.onSuccess(result.getData());
            }
        } else {
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public void loadNewCount(String userId) {
        // Retrofit leaves a null anchorId out of the query, so this request carries only userId.
        loadNewCountForAnchor(userId, null);
    }

    public void loadNewCountForAnchor(String userId, String anchorId) {
        Retrofit retrofit = RetrofitManager.getInstance(context).getRetrofit();
        UserApi2 userApi2 = retrofit.create(UserApi2.class);
        Observable<Result<CountItem>> apiCall = userApi2.getNewCount(userId, anchorId);
        request(apiCall);
    }

    @Override
    public void onFinish() {
    }
}
