package integral;

import ai.t_2;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.RecordResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Invite-friend endpoints, resolved against the Retrofit base URL. The checkCanBeInvited answer is
 * cached by IntegralTaskHelper.refreshInviteState.
 */
public interface InviteApi {

    @GET("operatingtools/api/invitefriends/code")
    t_2<Result<String>> getInviteCode();

    @GET("operatingtools/api/invitefriends/invited")
    t_2<Result> markInvited(@Query("code") String code, @Query("deviceCode") String deviceCode);

    @GET("operatingtools/api/invitefriends/apprecords")
    t_2<Result<RecordResult>> getInviteRecords(@Query("page") int page, @Query("size") int size);

    @GET("operatingtools/api/invitefriends/canBeInvited")
    t_2<Result<Boolean>> checkCanBeInvited(@Query("deviceCode") String deviceCode);

}
