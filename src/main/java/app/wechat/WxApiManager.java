/*
 * Lazily creates a single WeChat SDK handle for the configured app id and registers that id with
 * WeChat; the login and sharing code share this handle.
 */
package app.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.AppConfig;

public class WxApiManager {
    public static WxApiManager instance;

    public final IWXAPI api;

    public WxApiManager(Context context) {
        String appId = AppConfig.getInstance(context).getWxAppId();
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /**
     * Only the context of the first call decides the app id; contexts passed later are ignored.
     */
    public static WxApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new WxApiManager(context);
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }
}
