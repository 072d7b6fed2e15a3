/*
 * Process-wide singleton that tracks login state. It asks the server whether this device holds the
 * latest login, then either fetches the user and starts socket sync or clears the local account
 * and shows a login-elsewhere dialog. reset registers the element view factory and the
 * FragmentHolder callbacks; these open the login screen that loginType selects and log the user
 * out when asked. An optional SessionCallback answers login checks, and the check task and user
 * fetcher are built on first use and reused after that.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.activity.LoginActivity2;
import com.selveno.bdprofile.activity.LoginPwdActivity;
import com.selveno.bdprofile.entity.CheckLogin;
import com.selveno.bdprofile.view.UserCommendView;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import login.LoginChecker;
import app.account.Account;
import app.bridge.FragmentHolder;
import app.toast.ToastUtil;
import app.user.CheckLoginTask;
import app.user.LogoutTask;
import app.user.UserFetcher;
import app.user.WebSocketManager;

import core.ActivityStack;
import config.AppConfig;
import data.holder.StringLongPair;
import registry.ElementViewRegistry;
import event.UserUpdatedEvent;
import callback.RequestCallback;
import debug.DebugLog;
import session.UserSession;
import utils.DeviceInfo;

public class LoginManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile LoginManager instance;
    /**
     * 1 selects the LoginActivity2 screens; any other value selects the password login screens.
     */
    public int loginType = 0;
    /**
     * Read only in showFragmentHome, where false forces the password screen even when loginType is
     * 1.
     */
    public boolean enabled = true;
    public boolean inSession = false;
    public CheckLoginTask checkLoginTask;

    public UserFetcher userFetcher;
    /**
     * Optional; when it is null, checkLoggedIn returns false and notifyLogout does nothing.
     */
    public SessionCallback sessionCallback;

    public interface SessionCallback {
        boolean isLoggedIn(Context context);

        void onLogout(Context context);
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                // This second null check, inside the lock, stops two threads that both saw null
                // from each creating an instance.
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void notifyLogout(Context context) {
        if (sessionCallback != null) {
            sessionCallback.onLogout(context);
        }
    }

    public boolean checkLoggedIn(Context context) {
        if (sessionCallback != null) return sessionCallback.isLoggedIn(context);
        return false;
    }

    public void checkLoginStatus(Context context) {
        // The task and its callback are built once, so later calls reuse the context captured by
        // the first call.
        if (checkLoginTask == null) {
            checkLoginTask = new CheckLoginTask(context, null, new RequestCallback<CheckLogin>() {
                @Override
                public void success(CheckLogin result) {
                    // result.getDevice() 代表最新登录的设备id
                    boolean isLatest = true;
                    //本App用户
                    if (result.getHave() && result.getUserId().equals(CloudConfig.getInstance().getAppId())) {
                        // The latest device id arrives encrypted and is decrypted before it is
                        // compared with this device's id.
                        String did = RSAUtil.decrypt(result.getDevice());
                        //不是最新登录的设备
                        if (!did.equals(DeviceInfo.getDeviceId(context, false))) {
                            // Another device has logged in since: the local account is cleared,
                            // the dialog is shown, and the fetch and sync below are skipped.
                            unbindAccount(context);
                            refreshMainActivity();
                            isLatest = false;
                        }
                    }
                    // True when the result is not for this app's user or when the device ids
                    // match; the profile is then refreshed and sync may start.
                    if (isLatest) {
                        fetchUser(context);
                        startSync(context);
                    }
                }

                // Errors and completion are ignored, so a failed check leaves the current login as
                // it is.
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onFinish() {

                }
            });
        }
        checkLoginTask.checkLogin(CloudConfig.getInstance().getAppId());
    }

    public void clearLocalData(Context context) {
        // Only the socket connection is closed here; stored user data is cleared by unbindAccount.
        WebSocketManager.getInstance(context).disconnect();
    }

    public void reset() {
        inSession = false;
        registerViewHandlers();
        registerLoginCallbacks();
    }

    public final void registerViewHandlers() {
        ElementViewRegistry.getInstance().registerFactory(new ElementViewRegistry.ElementViewFactory() {
            @Override
            public View createView(Element element, Activity activity) {
                return new UserCommendView(activity, element);
            }
        });
        ElementViewRegistry.getInstance().addUpdateListener(new ElementViewRegistry.ElementUpdateListener() {
            @Override
            public void onUpdate(Object data, View view) {
                if (data instanceof StringLongPair && view instanceof UserCommendView) {
                    UserCommendView userView = (UserCommendView) view;
                    // Only elements of type 10 react; the pair's text and timestamp are passed to
                    // toggleFollow.
                    if (userView.getElementType() == 10) {
                        StringLongPair pair = (StringLongPair) data;
                        userView.toggleFollow(pair.getText(), pair.getTimestamp());
                    }
                }
            }
        });
    }

    public final void registerLoginCallbacks() {
        FragmentHolder.getInstance().setCallback(new FragmentHolder.FragmentCallback() {

            @Override
            public void showFragmentView(Fragment fragment) {
                // A fragment that is detached from its activity cannot launch a screen, so nothing
                // happens.
                if (fragment.getActivity() == null) return;
                if (loginType == 1) {
                    // The fragment is cast to BaseFragment, so a fragment of any other class
                    // throws ClassCastException here; both result callbacks do nothing.
                    LoginActivity2.startForResult((BaseFragment) fragment, new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {

                        }
                    });
                } else {
                    LoginPwdActivity.launchForResult((BaseFragment) fragment, new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {

                        }
                    });
                }
            }

            @Override
            public void showActivityTab(Activity activity) {
                // Login stays blocked until the user agrees: a BaseActivity shows the agreement
                // dialog, and any other activity gets nothing.
                if (!LoginChecker.isAgreed(activity)) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showAgreementDialog();
                    }
                    return;
                }
                if (loginType == 1) {
                    LoginActivity2.start(activity);
                } else {
                    LoginPwdActivity.launch(activity);
                }
            }

            @Override
            public void showFragmentSingle(Context context) {
                // Logs the user out on the server and shows a toast with the outcome, using the
                // server's message on error.
                new LogoutTask(context, null, new LogoutTask.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast("已退出登录");
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showToast(message);
                    }
                }).logout();
            }

            @Override
            public void showFragmentHome(Context context) {
                // Unlike the other callbacks, this one also requires enabled before it chooses
                // LoginActivity2.
                if (loginType == 1 && isEnabled()) {
                    LoginActivity2.start(context);
                } else {
                    LoginPwdActivity.launch(context);
                }
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isInSession() {
        return inSession;
    }

    public void unbindAccount(Context context) {
        // The push alias is removed only when a user is stored, and its result is ignored. The
        // session, tokens, sync flag, app id and account are always reset.
        User user = UserSession.getUser(context);
        if (user != null) {
            PushAgent pa = PushAgent.getInstance(context);
            pa.deleteAlias(user.getId(), "UUID", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                }
            });
        }
        UserSession.clearUser(context);
        DebugLog.clearTokens(context);
        AppConfig.getInstance(context).setSyncEnabled(false);
        CloudConfig.getInstance().setAppId("-");
        Account.getInstance().userName = null;
        Account.getInstance().userToken = null;
    }

    public void fetchUser(Context context) {
        if (userFetcher == null) {
            // Built once and kept, so every later result is saved with the context passed on the
            // first call.
            userFetcher = new UserFetcher(context, null, new RequestCallback<User>() {
                @Override
                public void success(User result) {
                    // The saved user is followed by a UserUpdatedEvent on the default EventBus so
                    // that listeners can reload it.
                    UserSession.saveUser(context, result);
                    // notify listeners that the user info changed
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserUpdatedEvent());
                }

                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
        User user = UserSession.getUser(context);
        // Without a stored user there is no id to fetch, so nothing is requested.
        if (user != null) {
            userFetcher.fetchUser(user.getId());
        }
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void refreshMainActivity() {
        // Posting to the main looper lets this method be called from any thread; the dialog
        // appears only if the top activity is a BaseActivity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                if (topActivity instanceof BaseActivity) {
                    ((BaseActivity) topActivity).showLoginElsewhereDialog();
                }
            }
        });
    }

    public void startSync(Context context) {
        User user = UserSession.getUser(context);
        // Sync needs both a stored user and the sync flag, and unbindAccount turns that flag off.
        if (user == null) return;
        boolean syncEnabled = AppConfig.getInstance(context).isSyncEnabled();
        if (!syncEnabled) return;
        WebSocketManager.getInstance(context).connect();
    }
}
