package app.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * Opens a WeChat mini program, by its original id (gh_…) and a page path, through the WeChat app.
 */
public class WxMiniProgramLauncher {

    public final Context context;

    public WxMiniProgramLauncher(Context context) {
        this.context = context;
    }

    /**
     * @return false when WeChat did not take the request (not installed, or the app not registered)
     */
    public boolean open(String ghId, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return WxApiManager.getInstance(context).getApi().sendReq(req);
    }
}
