/*
 * Supplies the app id, API key and secret key as fixed strings and bundles them into a parameter
 * map.
 */
package config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiConfig {

    static public String getAppId(){
        return "请填入您的appId";
    }

    static public String getApiKey(){
        return "请填入您的apiKey";
    }

    static public String getSecretKey(){
        return "请填入您的secretKey";
    }

    static public Map<String,Object> buildParams(){
        // A LinkedHashMap keeps the order appid, key, secret, and each call returns a new map.
        Map<String,Object> params=new LinkedHashMap<>();

        params.put("appid",getAppId());
        params.put("key",getApiKey());
        params.put("secret",getSecretKey());

        return params;
    }

}
