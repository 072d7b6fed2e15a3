package app.network;

import android.content.Context;

import com.selveno.bdconnector.CloudConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the backend (CloudConfig's api url, read at each call): Gson
 * replies, RxJava3 calls, logging at CloudConfig's level. All calls share one OkHttp client.
 */
public class RetrofitManager {

    public static RetrofitManager instance;

    public final Context context;
    public final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    public final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();

    public RetrofitManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RetrofitManager getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitManager(context);
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        logging.setLevel(CloudConfig.getInstance().getLogLevel());
        return new Retrofit.Builder()
                .baseUrl(CloudConfig.getInstance().getApiUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }
}
