/*
 * Keeps one login callback on a lazily created shared instance; callers use it to ask for a login,
 * passing a title.
 */
package app.bridge;

import android.content.Context;

public class LoginRouter {

    public LoginCallback callback;

    public static LoginRouter instance;

    public static LoginRouter getInstance() {
        if (instance == null) {
            instance = new LoginRouter();
        }
        return instance;
    }

    /**
     * Returns null while no callback has been set.
     */
    public LoginCallback getCallback() {
        return callback;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public interface LoginCallback {

        void onLoginRequest(Context context, String title);
    }
}
