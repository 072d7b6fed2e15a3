/*
 * Requests one page of users related to a region through BaseLoader and hands the listener that
 * page's records together with the total from the same PageItem, or the error code and message.
 */
package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.RegionFollowUser;

import java.util.List;

/**
 * Description 相关用户
 */
public class FollowUserPresenter extends BaseLoader<PageItem<RegionFollowUser>> {

    public final FollowUserListener listener;

    public FollowUserPresenter(Context context, LifecycleOwner owner,
                               FollowUserListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * 请求频道相关用户
     */
    public void loadFollowUsers(String regionId, int pageIndex, int pageSize){
        RegionApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(RegionApi.class);
        // regionId, pageIndex and pageSize go to the API unchanged; no page is counted or checked
        // here.
        request(api.getFollowUsers(regionId, pageIndex, pageSize));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Result<PageItem<RegionFollowUser>> result) {
        // Success needs code 200 and non-null data; a 200 with null data is reported through
        // onError with code 200. Only records and total are read from the PageItem, and a null
        // records list would be passed on as is.
        if (result.getCode() == 200 && result.getData() != null){
            if (listener != null) {
                listener.onLoaded(result.getData().getRecords(),result.getData().getTotal());
            }
        }else{
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public interface FollowUserListener {
        void onLoaded(List<RegionFollowUser> items, int total);

        void onError(int code, String msg);
    }
}
