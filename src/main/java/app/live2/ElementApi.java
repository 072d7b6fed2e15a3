/*
 * Declares the Retrofit GET endpoints for a page's elements filtered by type, for banners chosen
 * by an id string and a region, and for a tv3 tab page by id, each returning an Observable of a
 * Result wrapper.
 */
package app.live2;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.Tv3Page;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ElementApi {
    @GET("facade/app/elements/page")
    Observable<Result<List<Element>>> fetchElements(@Query("pageId") Integer pageId,
                                             @Query("type") Integer type);
    @GET("facade/app/elements/banners")
    Observable<Result<List<Banner>>> fetchBanners(@Query("ids") String ids,@Query("region") String region);

    @GET("facade/app/tab/tv3")
    Observable<Result<Tv3Page>> fetchTab(@Query("id") Integer id);
}
