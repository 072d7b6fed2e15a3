/*
 * Retrofit endpoints for live items and previews: fetch one live item by a path id or by a posted
 * position, list preview logs for a region and a time window, and post changes to a preview's
 * notice.
 */
package region.presenter;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregion.entity.live.AddPreviewParam;
import com.selveno.bdregion.entity.live.PositionParam;
import com.selveno.bdregion.entity.live.PreviewParamNew;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveApi {

    /**
     * The id is placed in the URL path, not sent as a query parameter.
     */
    @GET("live/api/app/anchor/one/{id}")
    Observable<Result<LiveItem>> getLive(@Path("id") String id);

    /**
     * 修改预告直播标题和开播时间
     */
    @POST("live/api/app/anchor/chageNotice")
    Observable<Result> changeNotice(@Body AddPreviewParam param);

    /**
     * The Java names differ from the wire names: minTime is sent as starTime and maxTime as
     * endTime, and all six values go as query parameters of one GET.
     */
    @GET("live/api/app/anchor/logListNoPage")
    Observable<Result<List<PreLiveItem>>> getPreLiveLog(
            @Query("regionId") String regionId,
            @Query("type") int type,
            @Query("starTime") String minTime,
            @Query("endTime") String maxTime,
            @Query("recommendType") int recommendType,
            @Query("orderType") int orderType);

    @POST("live/api/app/anchor/editNotice")
    Observable<Result> editNotice(@Body PreviewParamNew param);

    @POST("live/api/app/anchor/getOne")
    Observable<Result<LiveItem>> getLiveByPosition(@Body PositionParam param);
}
