/*
 * Retrofit endpoint that fetches banners by an id list string and an optional region.
 * HomeElementLoader calls it once for each banner element.
 */
package app.data2;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BannerApi {

    /**
     * 轮播图接口
     * @param ids 轮播图id
     */
    @GET("facade/app/elements/banners")
    Observable<Result<List<Banner>>> getBanners(@Query("ids") String ids, @Query("region") String region);
}
