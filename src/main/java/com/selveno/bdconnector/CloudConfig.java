/*
 * Holds process-wide settings for the connector in one lazily created instance: the login
 * listener, the OkHttp log level, the host and the app id. getApiUrl derives the base URL from the
 * host. AuthInterceptor compares request hosts against that URL, and TokenRefresher reads the app
 * id and the listener.
 */
package com.selveno.bdconnector;

import android.content.Context;

import okhttp3.logging.HttpLoggingInterceptor;

public class CloudConfig {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    public static volatile CloudConfig instance;

    public static CloudConfig getInstance() {

        if (instance == null) {

            synchronized (CloudConfig.class) {
                if (instance == null) {
                    instance = new CloudConfig();
                }
            }

        }

        return instance;
    }

    // 登录回调
    public LoginListener listener;

    // okhttp 请求日志
    public HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;

    // host
    public String host;

    // 应用id
    public String appId;

    public LoginListener getListener() {
        return listener;
    }

    public HttpLoggingInterceptor.Level getLogLevel() {
        return logLevel;
    }

    /**
     * @return 基础url地址
     */
    public String getApiUrl() {
        return "https://" + host + "/cloud/apis/";
    }

    public String getHost() {
        return host;
    }

    public String getAppId() {
        return appId;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * 设置log模式
     *
     * @param logLevel 0 关闭，1 请求头，2 完整内容
     */
    public void setLogLevel(int logLevel) {
        // 0 and any value other than 1 or 2 turn logging off.
        switch (logLevel) {
            case 1:
                this.logLevel = HttpLoggingInterceptor.Level.HEADERS;
                break;
            case 2:
                this.logLevel = HttpLoggingInterceptor.Level.BODY;
                break;
            default:
                this.logLevel = HttpLoggingInterceptor.Level.NONE;
                break;
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public interface LoginListener {

        /**
         * 认证失败，需要用户重新登录
         */
        void onAuthError(Context context, String msg);

        /**
         * 刷新令牌的时候出错，需要用户重新登录
         */
        void onSessionCleared(Context context);

    }

}
