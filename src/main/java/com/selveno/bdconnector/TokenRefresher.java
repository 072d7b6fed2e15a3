/*
 * Exchanges the stored refresh token for new tokens through a blocking Retrofit call run on the
 * calling thread. refresh lets only one caller at a time into doRefresh through the isRefreshing
 * flag; other callers return at once without waiting. doRefresh sends the RSA-encrypted tokens and
 * app id and saves the decrypted new tokens on code 200. Otherwise it clears the session and
 * notifies the listener, except on code 222, which leaves stored state untouched.
 */
package com.selveno.bdconnector;

import android.content.Context;

import auth.api.AuthApi;

import app.network.RetrofitManager;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;
import com.selveno.bdconnector.util.RSAUtil;

import java.io.IOException;

import retrofit2.Call;

import storage.FileUtil;
import session.UserSession;

public class TokenRefresher {

    public static TokenRefresher instance;

    public volatile boolean isRefreshing = false;

    /**
     * Read once when the instance is created, so a listener set on CloudConfig afterwards is not
     * seen here.
     */
    public final CloudConfig.LoginListener listener = CloudConfig.getInstance().getListener();

    public static TokenRefresher getInstance() {
        if (instance == null) {
            instance = new TokenRefresher();
        }
        return instance;
    }

    public void refresh(Context context) {
        synchronized (this) {
            if (isRefreshing) {
                return;
            }
            isRefreshing = true;
        }
        doRefresh(context);
    }

    public final void doRefresh(Context context) {
        String refreshToken = FileUtil.getRefreshToken(context);
        String accessToken = FileUtil.getAccessToken(context);
        // The flag is reset here because this return comes before the try whose finally would
        // reset it.
        if ("".equals(refreshToken)) {
            isRefreshing = false;
            return;
        }

        String appId = CloudConfig.getInstance().getAppId();

        try {
            Call<Result<TokenResult>> call = RetrofitManager.getInstance(context).getRetrofit()
                    .create(AuthApi.class).refreshToken(
                            RSAUtil.encrypt(refreshToken),
                            RSAUtil.encrypt(accessToken),
                            RSAUtil.encrypt(appId)
                    );
            // Retrofit gives a null body for non-2xx HTTP responses, which falls to the else
            // branch below.
            Result<TokenResult> result = call.execute().body();
            if (result != null) {
                if (result.getCode() == 200) {
                    String encryptTokenAccess = result.getData().getAccess_token();
                    String encryptTokenRefresh = result.getData().getRefresh_token();

                    String tokenAccess = RSAUtil.decrypt(encryptTokenAccess);
                    String tokenRefresh = RSAUtil.decrypt(encryptTokenRefresh);

                    FileUtil.saveTokens(tokenAccess, tokenRefresh, context);
                } else if (result.getCode() == 413) {
                    UserSession.clear(context);
                    FileUtil.clearCacheData(context);
                    listener.onAuthError(context, "登陆过期，请重新登录");
                } else if (result.getCode() != 222) {
                    UserSession.clear(context);
                    FileUtil.clearCacheData(context);
                    listener.onSessionCleared(context);
                }

            } else {
                FileUtil.clearCacheData(context);
                UserSession.clear(context);
                listener.onSessionCleared(context);
            }
        } catch (IOException e) {
            FileUtil.clearCacheData(context);
            UserSession.clear(context);
            listener.onSessionCleared(context);
        } finally {
            // Reset after every outcome so the next refresh can start.
            isRefreshing = false;
        }
    }

}
