package com.torrizo.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.toast.ToastUtil;
import app.user.LoginManager;
import app.wechat.BaseObserver;
import app.wechat.RetrofitClient;
import app.wechat.WxApiManager;
import app.wechat.WxApiService;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.activity.UserPhoneBindActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import config.AppConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The screen the WeChat app answers to. A granted WeChat sign-in (WxLogin's SendAuth request)
 * fetches the user's WeChat data and signs in with it; a WeChat account that no user is bound to
 * yet (code 525) binds a phone number in UserPhoneBindActivity first. Other answers (shares, a
 * refused sign-in) only close it.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /** The reply code of a WeChat sign-in whose WeChat account has no user yet. */
    public static final int CODE_UNBOUND = 525;

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WxApiManager.getInstance(this).getApi();
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            loadUser(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    /**
     * Trades the sign-in's code for an access token, then reads the user's WeChat data with it.
     */
    public final void loadUser(String code) {
        AppConfig config = AppConfig.getInstance(this);
        WxApiService service = RetrofitClient.getInstance().getRetrofit().create(WxApiService.class);
        service.getAccessToken(config.getWxAppId(), config.getWxAppSecret(), code, "authorization_code")
                .flatMap(token -> service.getUserInfo(token.getAccessToken(), token.getOpenid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WXUser>(this) {
                    @Override
                    public void onSuccess(WXUser user) {
                        signIn(user);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Signs in the user bound to the WeChat account; an unbound one goes on to bind a phone.
     */
    public final void signIn(final WXUser user) {
        new LoginManager(this, this, new LoginManager.LoginCallback() {
            @Override
            public void onFailure(int code, String message) {
                if (code == CODE_UNBOUND) {
                    Intent intent = new Intent(WXEntryActivity.this, UserPhoneBindActivity.class);
                    intent.putExtra("user", user);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onMessage(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onComplete() {
                finish();
            }
        }).loginWithWechat(user);
    }
}
