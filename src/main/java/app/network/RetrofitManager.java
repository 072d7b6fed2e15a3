package app.network;

import android.content.Context;

import com.selveno.bdconnector.AuthInterceptor;
import com.selveno.bdconnector.CloudConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances the loaders call the backend through. Without a base URL it uses
 * CloudConfig's API URL, read on each call so that a host set later is used. Every request passes
 * AuthInterceptor, which adds the token and sign headers and refreshes the tokens on HTTP 202.
 */
public class RetrofitManager {

    public static final Map<String, RetrofitManager> instances = new HashMap<>();

    public final Context context;
    public final String baseUrl;
    public final Map<String, OkHttpClient> clients = new HashMap<>();

    public RetrofitManager(Context context, String baseUrl) {
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }

    public static RetrofitManager getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * @param baseUrl the backend's URL for this manager's services; null for CloudConfig's
     */
    public static synchronized RetrofitManager getInstance(Context context, String baseUrl) {
        RetrofitManager manager = instances.get(baseUrl);
        if (manager == null) {
            manager = new RetrofitManager(context, baseUrl);
            instances.put(baseUrl, manager);
        }
        return manager;
    }

    public Retrofit getRetrofit() {
        return getRetrofit(false, false);
    }

    public Retrofit getRetrofit(boolean useAuthHeader) {
        return getRetrofit(useAuthHeader, false);
    }

    /**
     * @param useAuthHeader also send the token as an Authorization bearer header
     * @param noBodyLog     log no bodies, whatever CloudConfig's log level (file uploads)
     */
    public Retrofit getRetrofit(boolean useAuthHeader, boolean noBodyLog) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl != null ? baseUrl : CloudConfig.getInstance().getApiUrl())
                .client(client(useAuthHeader, noBodyLog))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public synchronized OkHttpClient client(boolean useAuthHeader, boolean noBodyLog) {
        HttpLoggingInterceptor.Level level = CloudConfig.getInstance().getLogLevel();
        if (noBodyLog && level == HttpLoggingInterceptor.Level.BODY) {
            level = HttpLoggingInterceptor.Level.HEADERS;
        }
        String key = useAuthHeader + "/" + level;
        OkHttpClient client = clients.get(key);
        if (client == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(level);
            client = new OkHttpClient.Builder()
                    .addInterceptor(new AuthInterceptor(context, useAuthHeader))
                    .addInterceptor(logging)
                    .build();
            clients.put(key, client);
        }
        return client;
    }
}
