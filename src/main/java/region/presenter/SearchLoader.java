package region.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.search.CircleSearchItem;

import java.util.List;

import app.network.RetrofitManager;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Searches the circle by keyword: posts (type 0), live rooms (1), users (3) and live previews
 * (4). Each answer goes to the callback together with the type it was asked for, so one callback
 * can serve several searches at once.
 */
public class SearchLoader {

    /**
     * The circle search; types is one type or several joined with commas, e.g. "0,1,4".
     */
    public interface CircleSearchApi {
        @GET("globalsearch/api/circle/search")
        Observable<Result<List<CircleSearchItem>>> search(@Query("keyword") String keyword,
                                                          @Query("page") int page,
                                                          @Query("size") int size,
                                                          @Query("types") String types);
    }

    /**
     * Receives the hits of a search. Implement onLoaded or onSearchResult: onLoaded hands the
     * hits on to onSearchResult.
     */
    public interface SearchCallback {
        /**
         * @param type the type searched for (the first one for a mixed search)
         */
        default void onLoaded(List<CircleSearchItem> items, int type) {
            onSearchResult(items, type);
        }

        default void onSearchResult(List<CircleSearchItem> items, int type) {
        }

        void onError(int code, String msg);
    }

    public final Context context;
    public final LifecycleOwner owner;
    public final SearchCallback callback;

    public SearchLoader(Context context, LifecycleOwner owner, SearchCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * One page of the hits of one type.
     */
    public void search(int page, int size, String keyword, int type) {
        request(page, size, keyword, String.valueOf(type), type);
    }

    /**
     * One page of posts, live rooms and previews mixed, reported under the post type.
     */
    public void searchCircles(int page, int size, String keyword, int circleType, int liveType, int previewType) {
        request(page, size, keyword, circleType + "," + liveType + "," + previewType, circleType);
    }

    public final void request(int page, int size, String keyword, String types, final int reportedType) {
        Observable<Result<List<CircleSearchItem>>> call = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(CircleSearchApi.class)
                .search(keyword, page, size, types)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver<Result<List<CircleSearchItem>>> observer = new BaseObserver<Result<List<CircleSearchItem>>>(context) {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(Result<List<CircleSearchItem>> result) {
                if (callback == null) {
                    return;
                }
                if (result.getCode() == 200 && result.getData() != null) {
                    callback.onLoaded(result.getData(), reportedType);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        };
        if (owner == null) {
            call.subscribe(observer);
        } else {
            call.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner))).subscribe(observer);
        }
    }
}
