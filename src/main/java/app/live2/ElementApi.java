package app.live2;

import ai.t_2;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.Tv3Page;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ElementApi {
    /**
     * Both query values are boxed, and Retrofit leaves a null value out of the URL.
     */
    @GET("facade/app/elements/page")
    t_2<Result<List<Element>>> fetchElements(@Query("pageId") Integer pageId,
                                             @Query("type") Integer type);
    /**
     * A null region means only ids is sent.
     */
    @GET("facade/app/elements/banners")
    t_2<Result<List<Banner>>> fetchBanners(@Query("ids") String ids,@Query("region") String region);

    @GET("facade/app/tab/tv3")
    t_2<Result<Tv3Page>> fetchTab(@Query("id") Integer id);
}
