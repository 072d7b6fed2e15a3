/*
 * Searches regions by keyword through BaseLoader, telling the listener when loading starts and
 * then giving it one page of matching regions or the error code and message.
 */
package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.RegionItem;

import java.util.List;

public class RegionSearchPresenter extends BaseLoader<List<RegionItem>> {

    public final RegionSearchListener listener;

    public RegionSearchPresenter(Context context, LifecycleOwner owner, RegionSearchListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * sourceType is an Integer, so null can be passed and is handed to the API as is; pageNum and
     * keyword pass through unchanged.
     */
    public void searchRegions(int pageNum, String keyword, Integer sourceType) {
        RegionApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(RegionApi.class);
        request(api.searchRegions(pageNum, keyword, sourceType));
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onLoading();
        }
    }

    @Override
    public void onResult(Result<List<RegionItem>> result) {
        // Success needs code 200 and non-null data; an empty match list still goes to onLoaded, so
        // the listener must handle showing no results.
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

    public interface RegionSearchListener {
        void onLoading();

        void onLoaded(List<RegionItem> items);

        void onError(int code, String msg);
    }
}
