package app.base;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Runs one backend request at a time for a subclass: onStart before the request, then the
 * server's Result on the main thread, then onFinish once the request is over (after a Result or
 * an error). With a lifecycle owner the request is disposed when the owner is destroyed; with a
 * null owner it runs to its end. Subclasses send with load, subscribe, request or execute, which
 * all do the same.
 */
public abstract class BaseLoader<T> {
    public final Context context;
    public final LifecycleOwner owner;

    public BaseLoader(Context context, LifecycleOwner owner) {
        this.context = context;
        this.owner = owner;
    }

    /**
     * Called before each request is sent.
     */
    public void onStart() {
    }

    /**
     * Called when a request is over, after its Result or after an error.
     */
    public void onFinish() {
    }

    /**
     * Receives the server's answer; subclasses override this or onResult.
     */
    public void handleResult(Result<T> result) {
        onResult(result);
    }

    /**
     * Receives the server's answer when handleResult is not overridden.
     */
    public void onResult(Result<T> result) {
    }

    public void load(Observable<Result<T>> observable) {
        subscribe(observable);
    }

    public void request(Observable<Result<T>> observable) {
        subscribe(observable);
    }

    public void execute(Observable<Result<T>> observable) {
        subscribe(observable);
    }

    /**
     * Sends the request on the io scheduler and hands the Result to handleResult.
     */
    public void subscribe(Observable<Result<T>> observable) {
        onStart();
        Observable<Result<T>> scheduled = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver<Result<T>> observer = new BaseObserver<Result<T>>(context) {
            @Override
            public void onFinished() {
                onFinish();
            }

            @Override
            public void onSuccess(Result<T> result) {
                handleResult(result);
            }
        };
        if (owner == null) {
            scheduled.subscribe(observer);
        } else {
            scheduled.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                    .subscribe(observer);
        }
    }
}
