package config;

/**
 * The Lebo (Lelink) screen-casting SDK's app id and key, as issued on the Lebo developer site.
 */
public class CastConfig {

    public static CastConfig instance;

    public String appId = "请填入您的乐播appId";
    public String appKey = "请填入您的乐播appKey";

    /**
     * Created on the first call; all callers share one instance.
     */
    public static CastConfig getInstance() {
        if (instance == null) {
            instance = new CastConfig();
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
