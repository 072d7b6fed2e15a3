/*
 * Base activity that gates startup on an emulator and root check, then runs a fixed setup sequence
 * and leaves initData, initViews and checkLogin to subclasses. onCreate sets the order: device
 * check, current-activity record and theme, window feature, initData, analytics, stack
 * registration, permission callback and result launcher, initViews, then the created flag and
 * checkLogin. The agreement and refuse-agreement dialogs are created lazily and kept in fields.
 * Each hands off to the other and dismisses it when shown, and onDestroy dismisses both.
 * getResources pins the font scale, and onPause may post a delayed toast when the app leaves the
 * foreground.
 */
package com.selveno.bdbase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.selveno.bdbase.view.AgreementDialog;
import com.selveno.bdbase.view.RefuseAgreementDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import app.bridge.AppRouter;
import app.bridge.PermissionHolder;
import app.bridge.PermissionHolder.PermissionCallback;
import core.ActivityStack;
import config.AppConfig;
import debug.DebugLog;
import launcher.ActivityLauncher;
import login.LoginChecker;
import app.theme.ThemeManager;
import app.toast.ToastUtil;
import utils.ActivityHolder;
import utils.AppForegroundTracker;
import utils.EnvironmentChecker;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * set once onCreate has finished its setup
     */
    public boolean created = false;
    /**
     * Passed as the second argument to permissionCallback.request when the user refuses the
     * agreement; it stays false unless setFinishOnLogout changes it.
     */
    public boolean finishOnLogout = false;
    /**
     * Taken from PermissionHolder in onCreate, so it is null before that and stays null if the
     * device check fails; every use in the dialog listeners checks for null first.
     */
    public PermissionCallback permissionCallback;
    /**
     * Assigned only in onCreate after the device check passes; startForResult dereferences it, so
     * it must not be called earlier or on an activity that finished in that check.
     */
    public ActivityLauncher<Intent, ActivityResult> activityLauncher;
    public AgreementDialog agreementDialog;
    public RefuseAgreementDialog refuseAgreementDialog;

    public void startForResult(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        activityLauncher.launch(intent, callback);
    }

    public void setFinishOnLogout(boolean finishOnLogout) {
        this.finishOnLogout = finishOnLogout;
    }

    /**
     * show agreement dialog
     */
    public void showAgreementDialog() {
        // One dialog per activity is reused, and its listener is attached only on first creation.
        // Closing records agreement through LoginChecker, then on the UI thread finishes the
        // activity if the permission callback reports granted, and dismisses the dialog. Refusing
        // switches to the refuse dialog.
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(this);
            agreementDialog.setListener(new AgreementDialog.AgreementListener() {
                @Override
                public void onRefuse() {
                    showRefuseAgreementDialog();
                }

                @Override
                public void onClose() {
                    LoginChecker.agree(BaseActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (permissionCallback != null && permissionCallback.isGranted(BaseActivity.this)) {
                                finish();
                            }
                            if (agreementDialog != null) {
                                agreementDialog.dismiss();
                            }
                        }
                    });
                }
            });
        }
        agreementDialog.show();
        // Showing this dialog hides the refuse dialog, so these two methods never leave both of
        // the pair visible.
        if (refuseAgreementDialog != null) {
            refuseAgreementDialog.dismiss();
        }
    }

    public void showLoginElsewhereDialog() {
        // A new dialog is built on each call, warning that the account signed in on another
        // device; confirm routes through AppRouter.openFragmentTab and cancel calls the
        // onLoginElsewhereDismissed hook.
        Dialog tipDialog = new MyAlertDialog.Builder(BaseActivity.this)
                .setTitle("提示")
                .setMessage("您的账号在其他设备登录，如果这不是您的操作，请及时修改您的登录密码。")
                .setConfirmButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppRouter.openFragmentTab(BaseActivity.this);
                    }
                })
                .setCancelButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onLoginElsewhereDismissed();
                    }
                })
                .create();
        // The window type is set before show so the dialog is placed on the last
        // application-window layer.
        tipDialog.getWindow().setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
        tipDialog.show();
    }

    /**
     * Empty hook; NeedLoginActivity overrides it to re-run checkLogin.
     */
    public void onLoginElsewhereDismissed() {}

    /**
     * show reject agreement dialog
     */
    public void showRefuseAgreementDialog() {
        // Mirrors showAgreementDialog. Refusing again asks the permission callback with
        // finishOnLogout, finishes the activity when that returns true, then dismisses this
        // dialog; closing goes back to the agreement dialog, which dismisses this one.
        if (refuseAgreementDialog == null) {
            refuseAgreementDialog = new RefuseAgreementDialog(this);
            refuseAgreementDialog.setListener(new RefuseAgreementDialog.AgreementListener() {
                @Override
                public void onRefuse() {
                    if (permissionCallback != null) {
                        if (permissionCallback.request(BaseActivity.this, finishOnLogout)) {
                            finish();
                        }
                    }
                    if (refuseAgreementDialog != null) {
                        refuseAgreementDialog.dismiss();
                    }
                }

                @Override
                public void onClose() {
                    showAgreementDialog();
                }
            });
        }
        refuseAgreementDialog.show();
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
    }

    @Override
    public Resources getResources() {
        // Forces fontScale to 1 on every call, so the system font-size setting does not scale text
        // in any screen built on this class; the Configuration is changed in place and applied
        // through updateConfiguration.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = 1; //1 is standard size
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    public abstract void initData();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtil.setAppContext(this);
        // If the device check fails, the activity finishes before any setup below runs: it is not
        // recorded or pushed on ActivityStack, initData and initViews never run, and created stays
        // false.
        if (!isDeviceSafe()) {
            finish();
            return;
        }
        //record current activity
        ActivityHolder.setCurrentActivity(this);
        //apply theme changed
        ThemeManager.getInstance().applyTheme(this);
        //hide title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before content is added, which is why the title is
        // removed ahead of initData and initViews.
        initData();
        //statistics activity
        PushAgent.getInstance(this).onAppStart();
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Pushed after initData; onDestroy removes the activity from the same stack.
        ActivityStack.getInstance().push(this);

        permissionCallback = PermissionHolder.getInstance().getCallback();
        activityLauncher = new ActivityLauncher<>(this, new ActivityResultContracts.StartActivityForResult());
        // registered only for its side effect, the launcher is not kept
        new ActivityLauncher<>(this, new ActivityResultContracts.RequestMultiplePermissions());
        // initViews runs after the launchers and permission callback are set, so views may start
        // activities for results. created is set only after it returns, and
        // NeedLoginActivity.onResume checks that flag before re-checking login.
        initViews();
        created = true;
        checkLogin();
    }

    public abstract void checkLogin();

    @Override
    public void onDestroy() {
        // Dismisses whichever agreement dialogs were created, then unregisters from ActivityStack
        // before the framework teardown.
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
        if (refuseAgreementDialog != null) {
            refuseAgreementDialog.dismiss();
        }
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The toast decision is not made at pause time: a new thread sleeps 200 ms, then the
        // foreground state is read on the UI thread, and the toast naming the app appears only if
        // the app is no longer in the foreground.
        if (LoginChecker.shouldNotify(this)) {
            //如果程序切入后台运行，弹个提示给用户，免得用于不知道
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only printed, and the check is still posted.
                        e.printStackTrace();
                    }
                    // Toast needs a Looper thread, and this is a plain background thread, so the
                    // toast is posted to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppForegroundTracker.getInstance().isAppForeground()) {
                                Toast.makeText(BaseActivity.this, AppConfig.getInstance(BaseActivity.this).getAppName() + "已切入后台运行", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }.start();
        }
        super.onPause();
    }

    /**
     * check emulator and root device
     *
     * @return true if it is safe
     */
    public boolean isDeviceSafe() {
        // Emulator files are checked before root, so a rooted emulator gets the emulator message;
        // either hit is logged with DebugLog, shown as a short toast, and returns false.
        if (EnvironmentChecker.hasEmulatorFiles()) {
            DebugLog.log(this);
            Toast.makeText(this, "为了您的信息安全，本应用不支持在模拟器上运行", Toast.LENGTH_SHORT).show();
            return false;
        } else if (EnvironmentChecker.isRooted()) {
            DebugLog.log(this);
            Toast.makeText(this, "为了您的信息安全，本应用不支持在root设备上运行", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


}
