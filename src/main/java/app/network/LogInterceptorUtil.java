package app.network;

import com.selveno.bdconnector.CloudConfig;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logging interceptors for the OkHttp clients that do not go through RetrofitManager.
 */
public class LogInterceptorUtil {

    /**
     * An interceptor logging at CloudConfig's log level.
     */
    public static HttpLoggingInterceptor createDefaultInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(CloudConfig.getInstance().getLogLevel());
        return logging;
    }
}
