/*
 * Keeps one FragmentCallback in a lazily created shared instance, null until setCallback() runs.
 * AppRouter's fragment and tab methods forward to it and do nothing while it is null, so the
 * callback must be set before AppRouter is first used.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class FragmentHolder {

    public FragmentCallback callback;

    public static FragmentHolder instance;

    public static FragmentHolder getInstance() {
        if (instance == null) {
            instance = new FragmentHolder();
        }
        return instance;
    }

    public FragmentCallback getCallback() {
        return callback;
    }

    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    public interface FragmentCallback {
        void showFragmentHome(Context context);

        void showActivityTab(Activity activity);

        void showFragmentSingle(Context context);

        void showFragmentView(Fragment fragment);
    }
}
