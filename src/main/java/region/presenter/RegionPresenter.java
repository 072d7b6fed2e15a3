/*
 * Loads region lists through BaseLoader, either the whole list or one page. Both requests end in
 * the same onResult, so the listener gets a List<RegionItem> either way and cannot tell which call
 * produced it.
 */
package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.RegionItem;

import java.util.List;

/**
 * Description 频道相关加载
 */
public class RegionPresenter extends BaseLoader<List<RegionItem>> {

    public final RegionListener listener;

    public RegionPresenter(Context context, LifecycleOwner owner, RegionListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    public void loadRegions(){
        RegionApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(RegionApi.class);
        request(api.getRegions());
    }

    public void loadRegionPage(int page, int size){
        RegionApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(RegionApi.class);
        // page and size go to the API unchanged; no page counting is done here.
        request(api.getRegionPage(page, size));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(Result<List<RegionItem>> result) {
        // Success needs code 200 and non-null data; an empty list still goes to onLoaded, and a
        // 200 with null data goes to onError with code 200.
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

    public interface RegionListener{
        void onLoaded(List<RegionItem> items);
        
        void onError(int code, String msg);
    }
}
