/*
 * Builds the settings screen with cache actions, links to other screens and web pages, update
 * checking, a push toggle and logout. initData inflates the layout and finds the views, initViews
 * registers this activity as click listener on the rows, and onClick dispatches by view identity.
 * checkLogin fills the state that depends on the user and device: the version text, logout
 * visibility, the stored push setting and the progress dialog used by the cache actions. The cache
 * actions therefore need checkLogin to have run first. The push switch stores its value only after
 * the push service reports success.
 */
package com.torrizo.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.activity.FontSettingActivity;
import com.selveno.bdprofile.activity.AccountAndSaveActivity;
import com.torrizo.app.R;
import com.umeng.message.api.UPushSettingCallback;

import app.bridge.AppRouter;
import app.toast.ToastUtil;
import app.theme3.StatusBarUtil;
import app.user.LogoutTask;
import utils.AppInfo;
import utils.CacheUtils;
import config.AppConfig;
import update.UpdateChecker;
import push.PushManager;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on the first logout tap and reused for later taps.
     */
    public LogoutTask logoutTask;
    /**
     * Opens this screen from the given Context.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,MySettingActivity.class));
    }

    public ImageView backButton;
    public RelativeLayout clearCacheRow;
    public RelativeLayout fontSettingRow;
    public RelativeLayout accountRow;
    public RelativeLayout clearGeolocationRow;
    public RelativeLayout aboutRow;
    public RelativeLayout checkUpdateRow;
    public RelativeLayout userAgreementRow;
    public RelativeLayout privacyPolicyRow;
    public TextView cacheSizeText;
    public SwitchCompat pushSwitch;
    public View logoutDivider;
    public TextView logoutButton;
    public TextView versionText;

    /**
     * Built in checkLogin, not initData. clearCache and clearGeolocationCache rely on it being set
     * before they run.
     */
    public ProgressDialog progressDialog;

    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        clearCacheRow.setOnClickListener(this);
        fontSettingRow.setOnClickListener(this);
        accountRow.setOnClickListener(this);
        clearGeolocationRow.setOnClickListener(this);
        aboutRow.setOnClickListener(this);
        checkUpdateRow.setOnClickListener(this);
        userAgreementRow.setOnClickListener(this);
        privacyPolicyRow.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_setting);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, R.color.color_F5F5F5);
        cacheSizeText = findViewById(R.id.cache_size);
        pushSwitch = findViewById(R.id.push);
        logoutDivider = findViewById(R.id.logout_divider);
        logoutButton = findViewById(R.id.logout_btn);
        versionText = findViewById(R.id.version);

        backButton = findViewById(R.id.back);
        clearCacheRow = findViewById(R.id.clear_cache);
        fontSettingRow = findViewById(R.id.font_setting);
        accountRow = findViewById(R.id.account);
        clearGeolocationRow = findViewById(R.id.clear_geolocation_cache);
        aboutRow = findViewById(R.id.about);
        checkUpdateRow = findViewById(R.id.check_update);
        userAgreementRow = findViewById(R.id.user_agreement);
        privacyPolicyRow = findViewById(R.id.privacy_policy);
    }

    public final void clearCache() {
        progressDialog.setMessage("正在清理...");
        progressDialog.show();
        CacheUtils.clearAppCache(this);
        progressDialog.cancel();
        // The size is read again after clearing, so the label shows the value left after the
        // clear.
        cacheSizeText.setText(CacheUtils.getCacheSize(this));
    }

    public final void clearGeolocationCache() {
        progressDialog.setMessage("正在清理...");
        progressDialog.show();
        CacheUtils.clearGeolocationCache(this);
        progressDialog.cancel();
        ToastUtil.showToast("清理完成");
    }

    /**
     * On success the result is set to RESULT_OK before finishing, so a caller that started this
     * screen for a result can see the logout. Errors only show a toast and keep the screen open.
     */
    public final void logout() {
        if (logoutTask == null) {
            logoutTask = new LogoutTask(this, this, new LogoutTask.LogoutCallback() {
                @Override
                public void onError(int code, String message) {
                    ToastUtil.showToast(message);
                }

                @Override
                public void onSuccess() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
        logoutTask.logout();
    }

    public final void checkUpdate() {
        // The listener is set statically on UpdateChecker, so each check replaces the previous
        // listener. It only adds a toast for the case where no newer version exists.
        UpdateChecker.setUpdateListener(new UpdateChecker.UpdateListener() {
            @Override
            public void noNewVer() {
                ToastUtil.showToast("当前已是最新版本");
            }
        });
        UpdateChecker.checkUpdate(this, true);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by reference with a row found in initData. The
        // three web rows open the same page with a different type parameter and title.
        if (v == backButton) {
            finish();
        } else if (v == clearCacheRow) {
            clearCache();
        } else if (v == fontSettingRow) {
            FontSettingActivity.launch(this);
        } else if (v == accountRow) {
            AccountAndSaveActivity.start(this);
        } else if (v == clearGeolocationRow) {
            clearGeolocationCache();
        } else if (v == aboutRow) {
            AppRouter.handleUrl("https://portal.example/NRpaisss/NRfx_yinsi2.html?type=3",this,"关于我们");
        } else if (v == checkUpdateRow) {
            //检查更新
            checkUpdate();
        } else if (v == userAgreementRow) {
            AppRouter.handleUrl("https://portal.example/NRpaisss/NRfx_yinsi2.html?type=0",this,"用户协议");
        } else if (v == privacyPolicyRow) {
            AppRouter.handleUrl("https://portal.example/NRpaisss/NRfx_yinsi2.html?type=2",this,"隐私政策");
        }
    }

    @Override
    public void checkLogin() {
        versionText.setText("当前版本：" + AppInfo.getVersionName(this));
        // Logged-out users get no logout button or divider, and the click listener is attached
        // only in the logged-in branch.
        if (!AppConfig.getInstance(this).isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
            logoutDivider.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
            logoutDivider.setVisibility(View.VISIBLE);
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
        }
        SharedPreferences preferences = getSharedPreferences("upush", Context.MODE_PRIVATE);
        // Push counts as on when nothing has been stored yet.
        boolean open = preferences.getBoolean("open", true);

        // The switch is set before its listener is attached, so restoring the stored state does
        // not call the push service.
        pushSwitch.setChecked(open);
        cacheSizeText.setText(CacheUtils.getCacheSize(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Keeps a reference to this listener, because inside the callback below `this`
                // means the callback object, and the listener is needed to reattach it after a
                // revert.
                final CompoundButton.OnCheckedChangeListener self = this;
                // true为开启推送，false为关闭推送
                PushManager.getInstance(MySettingActivity.this).setPushEnabled(isChecked, new UPushSettingCallback() {
                    @Override
                    public void onSuccess() {
                        // The stored value changes only once the push service confirms, so this
                        // screen stores only a state the service accepted.
                        MySettingActivity.this.getSharedPreferences("upush", Context.MODE_PRIVATE).edit().putBoolean("open", isChecked).apply();
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        if (isChecked) {
                            ToastUtil.showToast("开启推送失败");
                        } else {
                            ToastUtil.showToast("关闭推送失败");
                        }
                        // Detaching the listener while flipping the switch back keeps the revert
                        // from starting a second push request. For example, a failed turn-off
                        // shows its toast, then the switch returns to on quietly and the listener
                        // is restored.
                        pushSwitch.setOnCheckedChangeListener(null);
                        pushSwitch.setChecked(!isChecked);
                        pushSwitch.setOnCheckedChangeListener(self);
                    }
                });
            }
        });
    }
}
