/*
 * Keeps one WebSocket open for the signed-in user and logs this device out when the server reports
 * that user on another device. connect builds the URL from the encrypted uid and device id,
 * replaces the SocketClient and registers messageHandler with it. On a device mismatch the handler
 * unbinds the account, refreshes the main screen and clears local data. The single instance is
 * shared through getInstance.
 */
package app.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.socket.SocketClient;

import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.util.RSAUtil;

import login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DeviceInfo;

public class WebSocketManager {
    public static WebSocketManager instance;
    public final Context context;
    public SocketClient socket;
    /**
     * The handler is bound to the looper of the thread that creates the instance. The first
     * getInstance call must therefore come from a thread with a looper, such as the main thread,
     * and messages are handled on that thread.
     */
    public final Handler messageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 1:
                    try{
                        JSONObject jsonObject=new JSONObject((String) msg.obj);
                        int code=jsonObject.getInt("code");
                        // Only code 0 is acted on. A message missing code, data, uid or deviceid
                        // throws JSONException and is dropped.
                        if(code==0){
                            JSONObject content=jsonObject.getJSONObject("data");
                            String uid=content.getString("uid");
                            String deviceId=content.getString("deviceid");

                            // 多端登录，需要强制下线
                            if(uid.equals(CloudConfig.getInstance().getAppId())
                                && !deviceId.equals(DeviceInfo.getDeviceId(context,false))){
                                LoginManager.getInstance().unbindAccount(context);
                                LoginManager.getInstance().refreshMainActivity();
                                LoginManager.getInstance().clearLocalData(context);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                case 204:
                    new StringBuilder().append("CLIENT_CONNECT_FAILED ").append(msg.obj);
                    break;
            }
        }
    };

    public WebSocketManager(Context ctx) {
        // Keeps the application context, so the static instance never holds an Activity.
        context=ctx.getApplicationContext();
    }

    public static WebSocketManager getInstance(Context ctx) {
        if(instance == null){
            instance=new WebSocketManager(ctx);
        }
        return instance;
    }

    public void connect(){
        String uid=CloudConfig.getInstance().getAppId();
        // The app id is set to the user id by completeLogin. Without it there is no one to connect
        // for, and no socket is opened.
        if(TextUtils.isEmpty(uid)) return;
        // Slashes in the encrypted uid and device id become "$" so they don't break the URL. A host
        // setting that names its port keeps it; 443 otherwise.
        String host=CloudConfig.getInstance().getHost();
        String ws = "wss://"+(host.contains(":")?host:host+":443")+"/cloud/apis/nettywebsocket/connect?uid="+
                RSAUtil.encrypt(uid).replace("/","$")+"&deviceid="+RSAUtil.encrypt(DeviceInfo.getDeviceId(context,false)).replace("/","$");
        // Each connect disconnects the stored SocketClient, then builds a new one and replaces it.
        disconnect();
        socket=new SocketClient(ws);
        socket.registerHandler(messageHandler);
        socket.connect();
    }

    public void disconnect(){
        if(socket!=null) socket.disconnect();
    }
}
