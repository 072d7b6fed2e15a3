/*
 * Keeps one LoginCallback in a lazily created shared instance, null until setCallback() runs.
 * AppRouter sends web links to loginByPassword() or register(), bdyProgram links to loginByPhone()
 * and logout requests to logout().
 */
package app.bridge;

import android.content.Context;

public class LoginHolder {

    public LoginCallback callback;

    public static LoginHolder instance;

    public static LoginHolder getInstance() {
        if (instance == null) {
            instance = new LoginHolder();
        }
        return instance;
    }

    public LoginCallback getCallback() {
        return callback;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public interface LoginCallback {

        void loginByPassword(Context context, String url, String title);

        void loginByPhone(Context context, String url, String title);

        void register(Context context, String url, String title);

        void logout(Context context);
    }
}
