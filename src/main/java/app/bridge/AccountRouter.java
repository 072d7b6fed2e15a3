/*
 * Keeps one account callback on a lazily created shared instance; callers fetch it with
 * getCallback to ask for a logout with a Context.
 */
package app.bridge;

import android.content.Context;

public class AccountRouter {

    public AccountCallback callback;

    public static AccountRouter instance;

    public static AccountRouter getInstance() {
        if (instance == null) {
            instance = new AccountRouter();
        }
        return instance;
    }

    /**
     * Returns null until setCallback has been called.
     */
    public AccountCallback getCallback() {
        return callback;
    }

    public void setCallback(AccountCallback callback) {
        this.callback = callback;
    }

    public interface AccountCallback {

        void onLogout(Context context);
    }
}
