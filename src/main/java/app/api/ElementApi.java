package app.api;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The elements of a page and the banners an element names.
 */
public interface ElementApi {

    /**
     * ids is one comma-separated string; a null region is left out of the query.
     */
    @GET("facade/app/elements/banners")
    Observable<Result<List<Banner>>> getBanners(@Query("ids") String ids, @Query("region") String region);

    @GET("facade/app/elements/page")
    Observable<Result<List<Element>>> getElements(@Query("pageId") int pageId, @Query("type") int type);
}
