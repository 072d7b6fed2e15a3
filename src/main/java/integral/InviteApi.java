/*
 * Retrofit declarations for the invite-friends service: fetching an invite code, marking a device
 * as invited, paging invite records and checking whether a device can be invited.
 */
package integral;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.RecordResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InviteApi {

    @GET("operatingtools/api/invitefriends/code")
    Observable<Result<String>> getInviteCode();

    @GET("operatingtools/api/invitefriends/invited")
    Observable<Result> markInvited(@Query("code") String code, @Query("deviceCode") String deviceCode);

    @GET("operatingtools/api/invitefriends/apprecords")
    Observable<Result<RecordResult>> getInviteRecords(@Query("page") int page, @Query("size") int size);

    /**
     * `IntegralTaskHelper.refreshInviteState` calls this and stores the returned boolean in
     * preferences.
     */
    @GET("operatingtools/api/invitefriends/canBeInvited")
    Observable<Result<Boolean>> checkCanBeInvited(@Query("deviceCode") String deviceCode);

}
