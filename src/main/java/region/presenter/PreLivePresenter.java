/*
 * Loads the preview log list for a region and a time window through BaseLoader, telling the
 * listener when loading starts and then giving it the list or the error.
 */
package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.PreLiveItem;

import java.util.List;

public class PreLivePresenter extends BaseLoader<List<PreLiveItem>> {

    public final PreLiveListener listener;

    public PreLivePresenter(Context context, LifecycleOwner owner, PreLiveListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * 请求预告列表
     */
    public void loadPreLiveLog(String regionId, String startTime, String endTime,
                               int recommendType, int orderType){
        LiveApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(LiveApi.class);
        // The API's type parameter is fixed at 1 on every call; the other arguments pass through
        // in order, startTime going out as starTime and endTime as endTime.
        request(api.getPreLiveLog(regionId, 1, startTime, endTime, recommendType, orderType));
    }

    @Override
    public void onStart() {
        // onStart is the one BaseLoader hook this presenter forwards, so the listener can show a
        // loading state.
        if (listener != null) {
            listener.onLoading();
        }
    }

    @Override
    public void onResult(Result<List<PreLiveItem>> result) {
        // A 200 with an empty list still counts as success; only null data or a non-200 code goes
        // to onError.
        if (result.getCode() == 200 && result.getData() != null){
            if (listener != null){
                listener.onLoaded(result.getData());
            }
        }else {
            if (listener != null){
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public interface PreLiveListener{
        void onLoading();

        void onLoaded(List<PreLiveItem> items);
        
        void onError(int code, String msg);
    }
}
