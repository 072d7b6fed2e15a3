package region.presenter;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdregion.entity.RegionFollowUser;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdregion.entity.ThemeArtParam;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Region (area circle) endpoints: the regions, one region, its fans, following it, the works of
 * the followed regions, and the current user's anchor standing.
 */
public interface RegionApi {

    @GET("circle/api/region/all")
    Observable<Result<List<RegionItem>>> getRegions();

    @GET("circle/api/region/page")
    Observable<Result<List<RegionItem>>> getRegionPage(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("circle/api/region/one")
    Observable<Result<RegionItem>> getRegion(@Query("id") String id);

    /**
     * A null sourceType is left out of the query.
     */
    @GET("circle/api/region/search")
    Observable<Result<List<RegionItem>>> searchRegions(@Query("pageNum") int pageNum, @Query("keyword") String keyword, @Query("sourceType") Integer sourceType);

    @GET("circle/api/region/fans")
    Observable<Result<PageItem<RegionFollowUser>>> getFollowUsers(@Query("regionId") String regionId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Follows the region, or unfollows it when already followed; the reply carries only a code
     * and a message.
     */
    @GET("circle/api/region/follow")
    Observable<Result> followRegion(@Query("id") String regionId);

    @POST("circle/api/region/followArt")
    Observable<Result<PageItem<RegionItem>>> getThemeArts(@Body ThemeArtParam param);

    @GET("live/api/app/anchor/my")
    Observable<Result<Anchor>> getAnchor();
}
