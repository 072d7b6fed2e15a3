/*
 * Retrofit description of two WeChat OAuth calls, resolved against RetrofitClient's base URL. The
 * first exchanges an authorization code for an access token, and the second fetches the user's
 * profile with that token and the open id.
 */
package app.wechat;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdbase.entity.AccessToken;
import com.selveno.bdbase.entity.WXUser;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WxApiService {
    @GET("sns/oauth2/access_token")
    Observable<AccessToken> getAccessToken(@Query("appid") String appId, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

    @GET("sns/userinfo")
    Observable<WXUser> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid);
}
