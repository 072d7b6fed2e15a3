package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import storage.FileUtil;

/**
 * The app's settings as the screens read them, and the login state: whether the user is signed
 * in on this device, and when that last changed, so screens opened before can reload.
 */
public class AppConfig {

    public static final String PREFS = "app_config";
    public static final String LOGGED_IN = "logged_in";

    public static AppConfig instance;

    /**
     * The build variant; 1 is the Wuhan edition, which shows its own camera icon.
     */
    public static int variant = 0;

    public final Context context;

    /**
     * When the login or the user's details last changed (epoch milliseconds); 0 before any
     * change in this process.
     */
    public long changedAt;

    public AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    /**
     * The instance an earlier getInstance(Context) made; null before that.
     */
    public static AppConfig getInstance() {
        return instance;
    }

    /** Same as getInstance(Context). */
    public static AppConfig get(Context context) {
        return getInstance(context);
    }

    /** Same as getInstance(Context). */
    public static AppConfig getConfig(Context context) {
        return getInstance(context);
    }

    public SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The app's name as the launcher shows it.
     */
    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * The manifest's application meta-data; null where there is none.
     */
    public Bundle getMetaData() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The WeChat app id, from the manifest's meta-data "WX_APP_ID"; null where none is set.
     */
    public String getWxAppId() {
        Bundle metaData = getMetaData();
        return metaData == null ? null : metaData.getString("WX_APP_ID");
    }

    /** Same as getWxAppId. */
    public String getWechatAppId() {
        return getWxAppId();
    }

    /**
     * Whether meetings may be joined with a code, from the manifest's meta-data
     * "MEETING_ALLOW_CODE"; false where none is set.
     */
    public boolean isAllowCodeEnabled() {
        Bundle metaData = getMetaData();
        return metaData != null && metaData.getBoolean("MEETING_ALLOW_CODE", false);
    }

    /**
     * The WeChat app secret, from the manifest's meta-data "WX_APP_SECRET"; null where none is
     * set.
     */
    public String getWxAppSecret() {
        Bundle metaData = getMetaData();
        return metaData == null ? null : metaData.getString("WX_APP_SECRET");
    }

    /**
     * Signed in: the login flag is set and an access token is kept (an expired session clears
     * the token).
     */
    public boolean isLoggedIn() {
        return prefs().getBoolean(LOGGED_IN, false) && !TextUtils.isEmpty(FileUtil.getAccessToken(context));
    }

    /** Same as isLoggedIn. */
    public boolean isLogin() {
        return isLoggedIn();
    }

    /** Same as isLoggedIn. */
    public boolean hasLogin() {
        return isLoggedIn();
    }

    /**
     * Sets the login flag (true on login, false when the account is unbound) and marks the
     * change.
     */
    public void setLoggedIn(boolean loggedIn) {
        prefs().edit().putBoolean(LOGGED_IN, loggedIn).apply();
        changedAt = System.currentTimeMillis();
    }

    /** Same as setLoggedIn: the session is kept in sync only while signed in. */
    public void setSyncEnabled(boolean enabled) {
        setLoggedIn(enabled);
    }

    /**
     * The login flag alone, without the token check.
     */
    public boolean isSyncEnabled() {
        return prefs().getBoolean(LOGGED_IN, false);
    }

    /**
     * Marks that the user's details changed, when changed is true.
     */
    public void setUserInfoChanged(boolean changed) {
        if (changed) {
            changedAt = System.currentTimeMillis();
        }
    }

    /**
     * Whether the login or the user's details changed after the given time (epoch
     * milliseconds), so a screen set up then should reload.
     */
    public boolean hasChangedSince(long time) {
        return changedAt > time;
    }

    /** Same as hasChangedSince. */
    public boolean isStale(long time) {
        return hasChangedSince(time);
    }

    /** Same as hasChangedSince. */
    public boolean isRefreshNeeded(long time) {
        return hasChangedSince(time);
    }
}
