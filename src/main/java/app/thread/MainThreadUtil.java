/*
 * Tells whether the current thread is the Android main thread by comparing its looper with the
 * main looper. The check is routed through AutoDisposeAndroidPlugins, so a hook set there can
 * replace it.
 */
package app.thread;

import android.os.Looper;

import androidx.annotation.RestrictTo;

import io.reactivex.rxjava3.functions.BooleanSupplier;

import autodispose2.android.AutoDisposeAndroidPlugins;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainThreadUtil {

    public static final BooleanSupplier mainThreadCheck = () -> isMainLooper();

    public static boolean isMainThread() {
        return AutoDisposeAndroidPlugins.onCheckMainThread(mainThreadCheck);
    }

    /**
     * A thread with no looper gets null from myLooper, so the result is false there.
     */
    public static boolean isMainLooper() throws Throwable {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
