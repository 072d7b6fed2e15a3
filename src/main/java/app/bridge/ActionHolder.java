/*
 * Keeps one ActionHandler in a lazily created shared instance, null until setCallback() runs, and
 * AppRouter uses its openHome() for live-studio links; handleAction() answers through a
 * ResultListener with two strings.
 */
package app.bridge;

import android.content.Context;

public class ActionHolder {

    public ActionHandler callback;

    public static ActionHolder instance;

    public static ActionHolder getInstance() {
        if (instance == null) {
            instance = new ActionHolder();
        }
        return instance;
    }

    public ActionHandler getCallback() {
        return callback;
    }

    public void setCallback(ActionHandler callback) {
        this.callback = callback;
    }

    public interface ActionHandler {
        void openHome(Context context);

        void handleAction(Context context, String domainId, ResultListener listener);
    }

    public interface ResultListener {
        void onResult(String pullKey, String refer);
    }

    public interface ActionCallback {
        void onAction();
    }
}
