package app.user;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CountItem;

import ai.t_2;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Every call returns a Result wrapper. Callers check for code 200 themselves.
 */
public interface UserApi2 {
    @GET("background/api/feign/one")
    t_2<Result<User>> getUser(@Query("userId") String userId);

    @PUT("background/api/user/updateMy")
    t_2<Result<User>> updateProfile(@Body User user);

    /**
     * The callers shown pass phone and code already RSA-encrypted, with smsToken in plain form.
     */
    @PUT("background/api/user/updatePhone")
    t_2<Result<User>> updatePhone(@Query("phone") String phone,@Query("code") String code,@Query("smsToken") String smsToken);

    @PUT("background/api/user/updatePassword")
    t_2<Result<User>> updatePassword(@Query("newPassword") String password,@Query("code") String code,@Query("smsToken") String smsToken);

    /**
     * Retrofit omits anchorId from the query when it is null.
     */
    @GET("circle/api/theme/getNewNum")
    t_2<Result<CountItem>> getNewCount(@Query("userId") String userId, @Query("anchorId") String anchorId);

}
