package session;

import android.content.Context;
import android.text.TextUtils;

import com.selveno.bdconnector.entity.User;

import json.JsonUtil;

/**
 * The signed-in user, kept in the app's preferences as JSON and held in memory once read. The
 * login saves the user here, a fetch of the user's details saves them again, and logging out or
 * an ended session clears them.
 */
public class UserSession {

    public static final String PREFS = "user_session";
    public static final String USER = "user";

    /**
     * The application context of the first call, so that getUserId() can read the stored user.
     */
    public static Context appContext;

    /**
     * The stored user as last read or saved; null before the first read and when nobody is
     * signed in.
     */
    public static User user;

    /**
     * Whether the stored user has been read into memory since the process started or the last
     * refresh.
     */
    public static boolean loaded;

    /**
     * Remembers the application context and reads the stored user.
     */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        refresh(context);
    }

    /**
     * Reads the stored user again, as after another screen signed in.
     */
    public static synchronized void refresh(Context context) {
        appContext = context.getApplicationContext();
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(USER, null);
        user = TextUtils.isEmpty(json) ? null : JsonUtil.getInstance().getGson().fromJson(json, User.class);
        loaded = true;
    }

    /**
     * The signed-in user; null when nobody is signed in.
     */
    public static synchronized User getUser(Context context) {
        if (!loaded) {
            refresh(context);
        }
        return user;
    }

    /** Same as getUser. */
    public static User getCurrentUser(Context context) {
        return getUser(context);
    }

    /** Same as getUser. */
    public static User getUserInfo(Context context) {
        return getUser(context);
    }

    /**
     * The signed-in user's id; "" when nobody is signed in.
     */
    public static String getUserId(Context context) {
        User current = getUser(context);
        return current == null || current.getId() == null ? "" : current.getId();
    }

    /**
     * Same as getUserId(Context), through the application context of an earlier call; "" before
     * any call has given one.
     */
    public static String getUserId() {
        return appContext == null ? "" : getUserId(appContext);
    }

    /**
     * Stores the user as the signed-in one.
     */
    public static synchronized void saveUser(Context context, User newUser) {
        appContext = context.getApplicationContext();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(USER, JsonUtil.getInstance().getGson().toJson(newUser)).apply();
        user = newUser;
        loaded = true;
    }

    /** Same as saveUser. */
    public static void save(Context context, User newUser) {
        saveUser(context, newUser);
    }

    /** Same as saveUser. */
    public static void setUser(Context context, User newUser) {
        saveUser(context, newUser);
    }

    /**
     * Forgets the signed-in user.
     */
    public static synchronized void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        user = null;
        loaded = true;
    }

    /** Same as clear. */
    public static void clearUser(Context context) {
        clear(context);
    }
}
