/*
 * Loads one live item by id through BaseLoader and passes it to the listener, or passes the error
 * code and message when the result is not 200 or has no data.
 */
package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.LiveItem;

public class LiveItemPresenter extends BaseLoader<LiveItem> {

    public final LiveListener listener;

    public LiveItemPresenter(Context context, LifecycleOwner owner,
                             LiveListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    public void loadLive(String id) {
        LiveApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(LiveApi.class);
        request(api.getLive(id));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Result<LiveItem> result) {
        // Success needs code 200 and non-null data; a 200 with null data is reported through
        // onError with code 200, so listeners cannot treat 200 alone as success.
        if (result.getCode() == 200 && result.getData() != null) {
            if (listener != null) {
                listener.onLoaded(result.getData());
            }
        } else {
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public interface LiveListener{
        void onLoaded(LiveItem live);
        
        void onError(int code, String msg);
    }
}
