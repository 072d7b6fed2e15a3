package app.thread;

import androidx.annotation.RestrictTo;

import bi.d_2;

import java.util.concurrent.atomic.AtomicBoolean;

import zh.b;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class MainThreadDisposable implements d_2 {

    public final AtomicBoolean disposed = new AtomicBoolean();

    public abstract void onDispose();

    @Override
    public final void dispose() {
        // compareAndSet lets only the first dispose call, from any thread, go on to release; every
        // later call does nothing.
        if (disposed.compareAndSet(false, true)) {
            if (MainThreadUtil.isMainThread()) {
                onDispose();
            } else {
                // Hand the release off to the main thread
                b.c().e(new Runnable() {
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
        // Becomes true as soon as dispose starts, possibly before onDispose has run.
        return disposed.get();
    }
}
