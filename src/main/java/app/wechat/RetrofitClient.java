/*
 * Builds one shared Retrofit instance with Gson conversion, RxJava 3 call adapting, 15-second
 * connect, read and write timeouts, and a logging interceptor, for services such as WxApiService.
 * Callers reach it through getInstance().getRetrofit(). The client is built once, so the host is
 * read only at first use.
 */
package app.wechat;

import java.util.concurrent.TimeUnit;

import app.network.LogInterceptorUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selveno.bdconnector.CloudConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Static, but assigned by the constructor, so it holds whatever the most recently constructed
     * RetrofitClient built. getInstance constructs only one.
     */
    public static Retrofit retrofit = null;
    public static RetrofitClient instance = null;

    public RetrofitClient() {

        // json工具，用于将json自动转实体类对象
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd hh:mm:ss")
                .create();
        final OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(LogInterceptorUtil.createDefaultInterceptor())
                .build();
        // Retrofit requires the base URL to end with a slash. The RxJava3 adapter lets service
        // methods return Rx types. WeChat's web API is reached on the host of the app.host setting.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://" + CloudConfig.getInstance().getHost() + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(httpClient)
                .build();
    }

    /**
     * Double-checked creation. The unlocked check skips locking once an instance exists, and the
     * second check inside the lock stops two threads that both saw null from building two clients.
     */
    public static RetrofitClient getInstance() {
        if (null == instance) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
