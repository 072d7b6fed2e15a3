package app.thread;

import android.os.Looper;

import androidx.annotation.RestrictTo;

import di.e_2;

import x.a;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainThreadUtil {

    public static final e_2 mainThreadCheck = () -> isMainLooper();

    public static boolean isMainThread() {
        return a.a(mainThreadCheck);
    }

    public static boolean isMainLooper() throws Throwable {
        // True only when the calling thread's looper is the main looper; a thread without a looper
        // gets false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
