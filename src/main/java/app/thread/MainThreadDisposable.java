/*
 * A Disposable whose cleanup, onDispose, runs at most once and always on the Android main thread.
 * dispose flips an atomic flag; the winning call runs onDispose at once on the main thread, or
 * posts it to the main-thread scheduler from any other thread.
 */
package app.thread;

import androidx.annotation.RestrictTo;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class MainThreadDisposable implements Disposable {

    public final AtomicBoolean disposed = new AtomicBoolean();

    public abstract void onDispose();

    @Override
    public final void dispose() {
        // compareAndSet lets only the first of several calls, even concurrent ones, go on; later
        // calls do nothing.
        if (disposed.compareAndSet(false, true)) {
            if (MainThreadUtil.isMainThread()) {
                onDispose();
            } else {
                // Hand the release off to the main thread
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadDisposable.this.onDispose();
                    }
                });
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        // Reports true as soon as dispose has been called, even if a posted onDispose has not run
        // yet.
        return disposed.get();
    }
}
