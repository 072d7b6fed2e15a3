/*
 * Declares one Retrofit call that posts the refresh token, the old token and the user id as query
 * parameters, and yields a Call of Result wrapping TokenResult.
 */
package auth.api;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthApi {
    /**
     * 刷新Token
     *
     * @param refreshToken 刷新Token
     */
    @POST("background/api/entrance/refresh")
    Call<Result<TokenResult>> refreshToken(
            @Query("refresh_token") String refreshToken,
            @Query("oldToken") String oldToken,
            @Query("userId") String userId
    );
}
