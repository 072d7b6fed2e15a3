/*
 * Retrofit declarations for the points service: sign-in, the point log, exchange, mission listing
 * and completion, sign missions, user level, ads and point totals. Each call returns an RxJava
 * `Observable` of the shared `Result` wrapper. The presenters and `IntegralTaskHelper` subscribe
 * to these observables.
 */
package integral;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.AdData;
import com.selveno.bdintegral.entity.ExchangeParam;
import com.selveno.bdintegral.entity.ExchangeRule;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintegral.entity.IntegralCount;
import com.selveno.bdintegral.entity.IntegralLog;
import com.selveno.bdintegral.entity.SignMission;
import com.selveno.bdintegral.entity.UserLevel;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IntegralApi {

    /**
     * Uses the raw `Result`, so only its code and message are meaningful to callers.
     */
    @GET("operatingtools/app/inmissions/sign")
    Observable<Result> signIn();

    /**
     * `size` is boxed because Retrofit leaves out a query parameter whose value is null.
     */
    @GET("operatingtools/app/ins/log")
    Observable<Result<PageItem<IntegralLog>>> getIntegralLog(@Query("page") int page, @Query("size") Integer size);

    /**
     * The parameter object is serialized as the request body by the configured converter.
     */
    @POST("operatingtools/app/conversion/use")
    Observable<Result> redeemExchange(@Body ExchangeParam param);

    @GET("operatingtools/api/operations/rule/lists")
    Observable<Result<List<ExchangeRule>>> getExchangeRules();

    /**
     * `IntegralTaskHelper` displays the returned integer as points gained. Code 205 from this call
     * marks the mission as already at its limit.
     */
    @GET("operatingtools/app/inmissions/complete")
    Observable<Result<Integer>> completeMission(@Query("id") int missionId, @Query("aid") String aid, @Query("divcol") String divcol, @Query("type") int type);

    /**
     * `syncMissions` uses this list to replace all locally stored mission configs.
     */
    @GET("operatingtools/app/inmissions/missions")
    Observable<Result<List<IntegralConfig>>> getMissions();

    @GET("operatingtools/app/inmissions/signlist")
    Observable<Result<SignMission>> getSignMissions();

    @GET("operatingtools/app/userLevel/get")
    Observable<Result<UserLevel>> getUserLevel(@Query("userId") String userId);

    @GET("operatingtools/app/inset/ads")
    Observable<Result<AdData>> getAds(@Query("type") int type);

    @GET("operatingtools/app/ins/counts")
    Observable<Result<IntegralCount>> getIntegralCounts();

}
