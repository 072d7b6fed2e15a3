/*
 * Signs a user in by password, SMS code or WeChat, or registers a new account, and then sets up
 * the app's signed-in state. login encrypts the inputs and dispatches by type to
 * loginWithPassword, loginWithCode or register; loginWithWechat is called directly. Each request
 * runs on the io scheduler, is observed on the main thread and is tied to the LifecycleOwner
 * through AutoDispose. A 200 reply reaches completeLogin, through parseLoginResponse when the data
 * is untyped. completeLogin stores the session and tokens and starts the follow-up services, and
 * each outcome is reported to the LoginCallback.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.umeng.message.PushAgent;

import app.account.Account;
import app.bridge.AppRouter;
import app.volunteer.FaceKeyLoader;

import login.LoginChecker;

import org.json.JSONException;
import org.json.JSONObject;

import integral.IntegralTaskHelper;

import utils.DeviceInfo;

import autodispose2.AutoDispose;

import callback.BaseCallback;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import json.JsonUtil;

import com.google.gson.Gson;

import debug.DebugLog;
import session.UserSession;

import config.AppConfig;


import retrofit2.Retrofit;

import io.reactivex.rxjava3.core.Observable;

public class LoginManager {
    public final String TAG = LoginManager.class.getName();

    public final Context context;
    /**
     * May be null; every notice in this class checks it first.
     */
    public final LoginCallback callback;
    /**
     * Scopes every request's subscription: AutoDispose disposes it as the owner's lifecycle ends,
     * so a reply that arrives later reaches no callback.
     */
    public final LifecycleOwner lifecycleOwner;

    /**
     * One instance can run several requests, and all of them report to the same callback.
     */
    public LoginManager(Context ctx, LifecycleOwner lifecycleOwner, LoginCallback callback) {
        this.context = ctx;
        this.callback = callback;
        this.lifecycleOwner=lifecycleOwner;
    }
    /**
     * 定义登录结果回调接口
     * <p>
     * Screens know the notices under several names. Each default passes the notice on to the
     * next name of its chain, so an implementation of any of them receives it:
     * onLoginSuccess -> onSuccess, onLoginError -> onMessage, onError -> onFailure and
     * onFinish -> onComplete.
     */
    public interface LoginCallback extends BaseCallback {
        /**
         * The login failed before any request was sent (the data could not be encrypted or read).
         */
        default void onLoginError(String errorMsg) {
            onMessage(errorMsg);
        }

        /**
         * The user is signed in and the session stored.
         */
        default void onLoginSuccess(User user) {
            onSuccess(user);
        }

        default void onSuccess(User user) {
        }

        default void onMessage(String message) {
        }

        /**
         * The server refused the login with this code and message.
         */
        default void onError(int code, String message) {
            onFailure(code, message);
        }

        default void onFailure(int code, String message) {
        }

        /**
         * The request is over, after success or error.
         */
        default void onFinish() {
            onComplete();
        }

        default void onComplete() {
        }
    }

    /**
     * The same callback under the names the login and registration screens use for a message:
     * onMessage -> onInfo -> onFailure(String).
     */
    public interface LoginCallback2 extends LoginCallback {
        @Override
        default void onMessage(String message) {
            onInfo(message);
        }

        default void onInfo(String message) {
            onFailure(message);
        }

        default void onFailure(String message) {
        }
    }

    /**
     * 登录客户端 账号和密码登录
     * */
    public void loginWithPassword(String userName, String pass, String smsToken, String deviceId) {
        // 使用 Retrofit 进行网络请求
        Retrofit retrofit= RetrofitManager.getInstance(context).getRetrofit();
        UserApi userApi = retrofit.create(UserApi.class);
        // loginType "1" marks this as a password request; loginWithCode sends "0" and no smsToken.
        // The model and brand come from DeviceInfo.
        Observable<Result<Object>> call = userApi.login(userName, pass,"1",smsToken,deviceId,DeviceInfo.getModel(),DeviceInfo.getBrand());

        // The reply is observed on the main thread, so the callback and completeLogin run there
        // too.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<Object>>(context) {
                    @Override
                    public void onSuccess(Result<Object> response) {
                        // Only code 200 goes on, passing the untyped data to parseLoginResponse.
                        // Any other code goes to onError with the server's code and message.
                        if(response.getCode()==200){
                            parseLoginResponse(response.getData());
                        }else{
                            if(callback!=null) callback.onError(response.getCode(),response.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        if(callback!=null) callback.onFinish();
                    }
                });
    }

    /**
     * 验证码登录
     * */
    public void loginWithCode(String phone, String code, String deviceId) {
        // 使用 Retrofit 进行网络请求
        Retrofit retrofit= RetrofitManager.getInstance(context).getRetrofit();
        UserApi userApi = retrofit.create(UserApi.class);
        // smsToken is null here, so Retrofit leaves that query parameter out.
        Observable<Result<Object>> call = userApi.login(phone, code,"0",null,deviceId,DeviceInfo.getModel(),DeviceInfo.getBrand());

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<Object>>(context) {
                    @Override
                    public void onSuccess(Result<Object> response) {
                        if(response.getCode()==200){
                            parseLoginResponse(response.getData());
                        }else{
                            if(callback!=null) callback.onError(response.getCode(),response.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        if(callback!=null) callback.onFinish();
                    }
                });
    }

    public void register(String userName, String pass, String smsCode, String smsToken, String deviceId) {
        // 使用 Retrofit 进行网络请求
        Retrofit retrofit= RetrofitManager.getInstance(context).getRetrofit();
        UserApi userApi = retrofit.create(UserApi.class);
        // The arguments bind by position to the register endpoint: userName to phone, pass to
        // code, "0" to type and smsCode to pass.
        Observable<Result<User>> call = userApi.register(userName,pass,"0",smsToken,deviceId,DeviceInfo.getModel(),DeviceInfo.getBrand(),smsCode);

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<User>>(context) {
                    @Override
                    public void onSuccess(Result<User> response) {
                        // The register reply is already typed as User, so it skips
                        // parseLoginResponse; null data is treated as an error.
                        if(response.getCode()==200 && response.getData()!=null){
                            // 存储token和appid
                            completeLogin(response.getData());
                        }else{
                            if(callback!=null) callback.onError(response.getCode(),response.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        if(callback!=null) callback.onFinish();
                    }
                });
    }

    /**
     * 登录
     * @param type:0-手机密码登录，1-验证码登录，其他-注册
     * @param userName:手机号
     * @param pass:密码
     * @param smsCode:验证码
     * @param smsToken:验证码令牌
     * */
    public void login(int type,String userName,String pass,String smsCode,String smsToken) {
        LoginChecker.verify(context);

        // The device id is always encrypted, so encodeDeviceId needs no null guard. The other
        // three stay null when their input is null.
        String encodeTel=null,encodePass=null,encodeCode=null,encodeDeviceId;
        if(userName!=null) encodeTel=RSAUtil.encrypt(userName);
        if(pass!=null) encodePass=RSAUtil.encrypt(pass);
        if(smsCode!=null) encodeCode=RSAUtil.encrypt(smsCode);
        // A null result from RSAUtil.encrypt is caught by the checks below and reported as an
        // encryption failure.
        encodeDeviceId=RSAUtil.encrypt(DeviceInfo.getDeviceId(context,false));

        // Type 0 needs phone, password and device id, and type 1 needs phone, code and device id.
        // Any other type registers, needs phone, password and device id, and passes the SMS code
        // even when it is null. Example: type 1 with smsCode null ends in onLoginError before any
        // request is sent.
        if(type==0){
            if(encodeTel == null || encodePass == null || encodeDeviceId==null){
                // On this path only onLoginError fires. Neither onError nor onFinish is called,
                // because no request was made.
                if(callback!=null) callback.onLoginError("加密失败");
            }else{
                loginWithPassword(encodeTel,encodePass,smsToken,encodeDeviceId);
            }
        }else if(type==1){
            StringBuilder sb=new StringBuilder();
            sb.append("request: ").append(encodeDeviceId);
            sb.append(encodeTel).append(encodeCode);

            if(encodeTel == null || encodeCode == null || encodeDeviceId==null){
                if(callback!=null) callback.onLoginError("加密失败");
            }else{
                loginWithCode(encodeTel,encodeCode,encodeDeviceId);
            }
        }else{
            if(encodeTel == null || encodePass == null || encodeDeviceId==null){
                if(callback!=null) callback.onLoginError("加密失败");
            }else{
                register(encodeTel,encodePass,encodeCode,smsToken,encodeDeviceId);
            }
        }
    }

    /**
     * 解析登录结果
     * */
    public final void parseLoginResponse(Object data) {
        try {
            // The data arrives as an untyped Object, so the shared Gson serializes it back to JSON
            // and reads it again as User.
            Gson helper=JsonUtil.getInstance().getGsonHelper();
            String json=helper.toJson(data);
            User user=helper.fromJson(json,User.class);
            //存储token和appid
            completeLogin(user);
        }catch (Exception e){
            // completeLogin runs inside this try, so any exception it throws, not only a Gson one,
            // ends here and is reported through onLoginError.
            if(callback!=null) callback.onLoginError("格式转换错误");
        }
    }

    /**
     * Makes the given user the signed-in user, and the order of steps matters. The old session is
     * cleared before the new user is saved, and the tokens are saved before Account reads
     * DebugLog.getToken. onLoginSuccess comes last, after the follow-up services have been
     * started.
     */
    public final void completeLogin(User user) {
        UserSession.clear(context);
        UserSession.save(context,user);

        //设置登录状态标记
        AppConfig.getInstance(context).setLoggedIn(true);

        //设置全局appId
        CloudConfig.getInstance().setAppId(user.getId());
        // The refresh token is a JSON string whose value field holds RSA ciphertext; the access
        // token is plain ciphertext.
        String tokenStr=user.getRefreshToken();

        try {
            JSONObject json= new JSONObject(tokenStr);
            String refreshToken = RSAUtil.decrypt(json.getString("value"));
            DebugLog.saveTokens(RSAUtil.decrypt(user.getAccessToken()),refreshToken,context);
        } catch (JSONException e) {
            // A malformed refresh token is only printed: saveTokens is skipped and the login
            // carries on.
            e.printStackTrace();
        }
        // the signed-in account, which the live screens ask for before they offer casting
        Account.getInstance().userName = user.getName();
        // Reads back the access token saved just above, so this line must stay after the try
        // block.
        Account.getInstance().userToken = DebugLog.getToken(context);

        // Binds the push alias to the user id under the alias type "UUID" and hands the result to
        // onAliasBound.
        PushAgent.getInstance(context).addAlias(user.getId(), "UUID", (isSuccess, message) -> {
            onAliasBound(isSuccess,message);
        });

        // These follow-up steps all run with the new session already stored: missions, face key,
        // invite state, screen refresh and sync.
        IntegralTaskHelper.syncMissions(context);
        // the signed-in user's OCR key, which the volunteer certification reads from its store
        new FaceKeyLoader(context).loadFaceKey();
        IntegralTaskHelper.refreshInviteState(context, DeviceInfo.getDeviceId(context,false));

        AppRouter.refreshScreen();

        // The name is fully qualified because this class has the same simple name as the
        // LoginManager in the login package.
        login.LoginManager.getInstance().startSync(context);

        if(callback!=null) callback.onLoginSuccess(user);
    }

    /**
     * 登录客户端 微信登录
     * */
    public void loginWithWechat(WXUser wxUser) {
        // 使用 Retrofit 进行网络请求
        Retrofit retrofit= RetrofitManager.getInstance(context).getRetrofit();
        UserApi userApi = retrofit.create(UserApi.class);
        // The WXUser goes as the JSON body, and the reply takes the same untyped path to
        // parseLoginResponse as password and code login.
        Observable<Result<Object>> call = userApi.wechatLogin(wxUser);

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new BaseObserver<Result<Object>>(context) {
                    @Override
                    public void onSuccess(Result<Object> response) {
                        if(response.getCode()==200){
                            parseLoginResponse(response.getData());
                        }else{
                            if(callback!=null) callback.onError(response.getCode(),response.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        if(callback!=null) callback.onFinish();
                    }
                });
    }

    private void onAliasBound(boolean isSuccess,String message){
        DebugLog.checkNetwork(context);
    }
}
