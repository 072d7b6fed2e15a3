/*
 * Declares the Retrofit endpoints for fetching a user, changing profile, phone or password,
 * fetching counts and checking OA membership. Each returns an Observable of the server's Result
 * wrapper, with paths resolved against the Retrofit instance's base URL.
 */
package app.user;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CountItem;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserApi2 {
    @GET("background/api/feign/one")
    Observable<Result<User>> getUser(@Query("userId") String userId);

    @PUT("background/api/user/updateMy")
    Observable<Result<User>> updateProfile(@Body User user);

    @PUT("background/api/user/updatePhone")
    Observable<Result<User>> updatePhone(@Query("phone") String phone,@Query("code") String code,@Query("smsToken") String smsToken);

    @PUT("background/api/user/updatePassword")
    Observable<Result<User>> updatePassword(@Query("newPassword") String password,@Query("code") String code,@Query("smsToken") String smsToken);

    @GET("circle/api/theme/getNewNum")
    Observable<Result<CountItem>> getNewCount(@Query("userId") String userId, @Query("anchorId") String anchorId);

    /**
     * Whether the signed-in user belongs to the OA.
     */
    @GET("lnoa/api/user/isOaUser")
    Observable<Result<Boolean>> isOaUser();

}
