package app.circle;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ElementApi {
    /**
     * The first argument is sent as pageId and the second as type. ElementLoader passes its pageId
     * first.
     */
    @GET("facade/app/elements/page")
    Observable<Result<List<Element>>> fetchPageElements(@Query("pageId") Integer pageId, @Query("type") Integer type);
    // 获取单个 Tab 信息
    @GET("facade/app/tab/single")
    Observable<Result<Page>> fetchSingleTab(@Query("id") Integer id);

    @GET("facade/app/elements/banners")
    Observable<Result<List<Banner>>> fetchBanners(@Query("ids") String ids);
}
