/*
 * Loads one page of works related to a topic through BaseLoader. loadThemeArts fills a
 * ThemeArtParam and hands it to requestThemeArts, which posts it; the listener is told when
 * loading starts and then gets the page records or the error.
 */
package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdregion.entity.ThemeArtParam;

import java.util.List;

/**
 * Description 话题相关作品
 */
public class ThemeArtPresenter extends BaseLoader<PageItem<RegionItem>> {

    public final ThemeArtListener listener;

    public ThemeArtPresenter(Context context, LifecycleOwner owner, ThemeArtListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    /**
     * 加载相关作品
     */
    public void loadThemeArts(int pageNum, int pageSize, int page, int size){
        // All four paging values are copied unchanged into the one ThemeArtParam; pageNum/pageSize
        // and page/size are set independently and nothing keeps the two pairs in step.
        ThemeArtParam param = new ThemeArtParam();
        param.setPageSize(pageSize);
        param.setPageNum(pageNum);
        param.setPage(page);
        param.setSize(size);
        requestThemeArts(param);
    }

    /**
     * Callers that already hold a ThemeArtParam can call this directly and skip the field copying
     * above.
     */
    public void requestThemeArts(ThemeArtParam param){
        RegionApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(RegionApi.class);
        request(api.getThemeArts(param));
    }

    @Override
    public void onStart() {
        if (listener != null){
            listener.onLoading();
        }
    }

    @Override
    public void onResult(Result<PageItem<RegionItem>> result) {
        // Success needs code 200 and non-null data; a 200 with null data is reported through
        // onError with code 200.
        if (result.getCode() == 200 && result.getData() != null){
            if (listener != null){
                // Only the page records reach the listener; the PageItem's total is not passed on,
                // unlike in FollowUserPresenter.
                listener.onLoaded(result.getData().getRecords());
            }
        }else {
            if (listener != null){
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public interface ThemeArtListener{
        void onLoading();

        void onLoaded(List<RegionItem> items);

        void onError(int code, String msg);
    }
}
