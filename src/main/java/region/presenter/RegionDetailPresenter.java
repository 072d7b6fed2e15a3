/*
 * Loads one region's details by its circle id through BaseLoader and passes the RegionItem to the
 * listener, or passes the error code and message.
 */
package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.RegionItem;

public class RegionDetailPresenter extends BaseLoader<RegionItem> {

    public final RegionDetailListener listener;

    public RegionDetailPresenter(Context context, LifecycleOwner owner, RegionDetailListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    public void loadRegion(String circleId){
        RegionApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(RegionApi.class);
        // The circleId argument is what the API receives; no check is made on it here.
        request(api.getRegion(circleId));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(Result<RegionItem> result) {
        // Success needs code 200 and non-null data; a 200 with null data is reported through
        // onError with code 200.
        if (result.getCode() == 200 && result.getData() != null){
            if (listener !=null){
                listener.onLoaded(result.getData());
            }
        }else {
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public interface RegionDetailListener{
        void onLoaded(RegionItem region);

        void onError(int code, String msg);
    }
}
