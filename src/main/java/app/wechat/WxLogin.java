/*
 * Starts WeChat login by asking the installed WeChat app for user-info authorization, or shows a
 * toast when WeChat is not installed.
 */
package app.wechat;

import android.content.Context;

import app.toast.ToastUtil;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxLogin {
    public final IWXAPI api;

    public WxLogin(Context context) {
        api = WxApiManager.getInstance(context).getApi();
    }

    public void login() {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("您还未安装微信客户端");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "action_wx_login_response";
            // sendReq only hands the request to WeChat, so this method receives no result. The
            // state string travels with the request and comes back in the reply.
            api.sendReq(req);
        }
    }
}
