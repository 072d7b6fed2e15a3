/*
 * Declares the Retrofit endpoints for accounts: login, WeChat login, registration, logout, SMS
 * tokens and templates, password reset, SMS code checks and the device lookup. LoginManager,
 * LogoutTask and CheckLoginTask call some of them. The Result wrapper carries a code, a message
 * and data.
 */
package app.user;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CheckLogin;
import com.selveno.bdprofile.entity.CheckLoginParam;
import com.selveno.bdprofile.entity.TempleteCode;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * All endpoints are relative to the Retrofit base URL and return Observable streams. Most send their
 * arguments as query parameters, even on POST.
 */
public interface UserApi {
    /**
     * 微信登录
     * */
    @POST("background/api/entrance/wechatno")
    Observable<Result<Object>> wechatLogin(@Body WXUser wxUser);

    /**
     * One endpoint serves both login kinds. loginType tells them apart: LoginManager sends "1" for
     * password and "0" for SMS code. distinguish carries the encrypted device id.
     */
    @POST("background/api/entrance/login")
    Observable<Result<Object>> login(@Query("userName") String userName, @Query("password") String password,
                  @Query("loginType") String loginType, @Query("smsToken") String smsToken,
                  @Query("distinguish") String distinguish, @Query("equipment") String equipment, @Query("manufacturer") String manufacturer);

    /**
     * The server sees the query names, not the Java parameter names, so the values bind by
     * position to phone, code, type and the rest.
     */
    @POST("background/api/entrance/register")
    Observable<Result<User>> register(@Query("phone") String userName, @Query("code") String code,
                          @Query("type") String type, @Query("smsToken") String smsToken,
                          @Query("distinguish") String distinguish, @Query("equipment") String equipment,
                          @Query("manufacturer") String manufacturer, @Query("pass") String pass);

    /**
     * Has no parameters; LogoutTask reads only the code and message of the raw Result.
     */
    @DELETE("background/api/entrance/logout")
    Observable<Result> logout();

    @GET("sms/api/short/getToken")
    Observable<Result<String>> getSmsToken(@Query("phone") String phone,@Query("templateCode") String templateCode,@Query("type") int type);

    /**
     * The body is a CheckLoginParam whose userId CheckLoginTask fills with RSA ciphertext.
     */
    @POST("netty/message/open/getDevice")
    Observable<Result<CheckLogin>> getDevice(@Body CheckLoginParam param);

    @GET("sms/api/short/getSms")
    Observable<Result<TempleteCode>> getSmsTemplate(@Query("templateType") int type);


    /**
     * As with register, the query names differ from the parameter names: password goes out as
     * newPassword and account as phone.
     */
    @POST("background/api/entrance/forget")
    Observable<Result> forgetPassword(@Query("newPassword") String password, @Query("phone") String account,
                                   @Query("code") String smsCode, @Query("smsToken") String smsToken);

    @POST("sms/api/short/validates")
    Observable<Result> validateSmsCode( @Query("phone") String account,
                                   @Query("token") String smsToken,@Query("code") String smsCode);
}
