/*
 * Fetches the anchor from the region API through BaseLoader's request. A successful result is
 * saved with AnchorCache and then given to the listener; any other response reaches the listener
 * as its code and message.
 */
package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Anchor;

import cache.AnchorCache;

public class AnchorPresenter extends BaseLoader<Anchor> {
    
    public final AnchorListener listener;

    public AnchorPresenter(Context context, LifecycleOwner owner, AnchorListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * 加载主播逻辑
     */
    public void loadAnchor(){
        RegionApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(RegionApi.class);
        request(api.getAnchor());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Result<Anchor> result) {
        // Success needs both code 200 and non-null data; a 200 with null data is reported through
        // onError with code 200. The cache is written before the listener runs, so the listener
        // can already read the saved anchor.
        if (result.getCode() == 200 && result.getData() != null) {
            AnchorCache.save(context, result.getData());
            if (listener != null) {
                listener.onLoaded(result.getData());
            }
        } else {
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public interface AnchorListener {
        void onLoaded(Anchor anchor);

        void onError(int code, String msg);
    }
}
