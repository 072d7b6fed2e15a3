/*
 * Adds stored-token authentication headers to every OkHttp request, signs /cloud/apis/ paths with
 * SignUtil, and resends the request once after a token refresh when the configured API host
 * answers 202 and a refresh token is stored. The retry goes through proceedWithHost, which calls
 * the shared TokenRefresher and rebuilds the headers from the newly stored token.
 */
package com.selveno.bdconnector;

import android.content.Context;
import android.text.TextUtils;

import com.selveno.bdconnector.util.SignUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import storage.FileUtil;

/**
 * 认证拦截器。向后端添加token和sign字段的认证信息。
 */
public class AuthInterceptor implements Interceptor {

    public final Context context;
    /**
     * When true, both the first request and the retry also carry an Authorization Bearer header
     * with the same token and a url header with the host.
     */
    public boolean useAuthHeader = false;

    public AuthInterceptor(Context context, boolean useAuthHeader) {
        this.context = context;
        this.useAuthHeader = useAuthHeader;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = FileUtil.getAccessToken(context);
        // Holds only the host, which feeds the Referer and url headers and the 202 host check.
        String url = request.url().host();

        Request.Builder requestBuilder =
                request.newBuilder()
                        .addHeader("token", token)
                        .addHeader("backos", "phone")
                        .addHeader("Referer", "https://" + url);
        if (useAuthHeader) {
            requestBuilder.addHeader("Authorization", "Bearer " + token);
            requestBuilder.addHeader("url", url);
        }

        String u = request.url().toString();
        if (u.contains("/cloud/apis/")) {
            try {
                JSONObject appJson = new JSONObject();
                // Drops the first path segment after /cloud/apis/ and any query: for
                // app/user/info?x=1, start is 3 and end is 13, giving /user/info. If no slash
                // follows, start is -1, substring throws, and the catch sends the request without
                // a sign header.
                String uri = u.split("/cloud/apis/")[1];
                int start = uri.indexOf("/");
                int end = uri.indexOf("?");
                if (end > 0) {
                    appJson.put("ultra_uri", uri.substring(start, end));
                } else {
                    appJson.put("ultra_uri", uri.substring(start));
                }
                // JSONObject writes slashes as \/, so they are turned back into / before the text
                // is signed.
                requestBuilder.addHeader("sign", SignUtil.sign(appJson.toString().replace("\\/", "/")));
            } catch (Exception e) {
            }
        }

        Response response = chain.proceed(requestBuilder.build());
        // 返回202时刷新token后重新请求
        if (response.code() == 202 && url.contains(HttpUrl.get(CloudConfig.getInstance().getApiUrl()).host()) && !TextUtils.isEmpty(FileUtil.getRefreshToken(context))) {
            // Releases the 202 response before the same chain proceeds a second time.
            response.close();
            response = proceedWithHost(chain, url);
        }
        return response;
    }

    /**
     * Builds on chain.request(), which lacks the headers added in intercept, so none are doubled.
     * If another refresh is already running, refresh returns at once and the token read next may
     * still be the old one.
     */
    public final Response proceedWithHost(Chain chain, String url) throws IOException {
        TokenRefresher.getInstance().refresh(context);

        String token = FileUtil.getAccessToken(context);
        Request.Builder requestBuilder =
                chain.request().newBuilder()
                        .addHeader("token", token)
                        .addHeader("backos", "phone")
                        .addHeader("Referer", "https://" + url);
        if (useAuthHeader) {
            requestBuilder.addHeader("Authorization", "Bearer " + token);
            requestBuilder.addHeader("url", url);
        }
        return chain.proceed(requestBuilder.build());
    }

}
