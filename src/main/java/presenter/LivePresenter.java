package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.live.PositionParam;

import app.base.BaseLoader;
import app.network.RetrofitManager;
import region.presenter.LiveApi;

/**
 * Loads the live room of a region. A region without a room answers with a null item.
 */
public class LivePresenter extends BaseLoader<LiveItem> {

    public interface LiveListener {
        /**
         * @param live the region's live room, or null when it has none
         * @param flag the flag given to loadLive, handed back unchanged
         */
        void onLoaded(LiveItem live, boolean flag);

        void onError(int code, String msg);
    }

    public final LiveListener listener;
    /**
     * The flag of the last loadLive, handed back with its answer.
     */
    public boolean flag;

    public LivePresenter(Context context, LifecycleOwner owner, LiveListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * @param flag any marker of the caller's, handed back with the answer
     */
    public void loadLive(String regionId, boolean flag) {
        this.flag = flag;
        LiveApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(LiveApi.class);
        load(api.getLiveByPosition(new PositionParam(regionId)));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(Result<LiveItem> result) {
        if (listener == null) {
            return;
        }
        if (result.getCode() == 200) {
            listener.onLoaded(result.getData(), flag);
        } else {
            listener.onError(result.getCode(), result.getMsg());
        }
    }
}
