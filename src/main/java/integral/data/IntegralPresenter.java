/*
 * Loads integral configs of one type from the local database and hands them to a callback. The
 * repository owns the DAO; the presenter only subscribes to the Maybe on an io thread and forwards
 * success or error.
 */
package integral.data;

import io.reactivex.rxjava3.core.MaybeObserver;

import android.content.Context;

import io.reactivex.rxjava3.disposables.Disposable;

import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class IntegralPresenter {
    public final IntegralRepository repository;

    public IntegralPresenter(Context context){
        repository = new IntegralRepository(context);
    }

    /**
     * No observeOn is applied, so onLoaded and error run on the io thread and the callback must
     * switch to the main thread before touching views. onComplete does nothing, so if the Maybe
     * completes without a value the callback gets no call at all.
     */
    public void loadConfigs(int type, final IntegralCallback callback){
        repository.getByType(type)
                .subscribeOn(Schedulers.io())
                .subscribe(new MaybeObserver<List<IntegralConfig>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<IntegralConfig> integralConfigs) {
                        if (callback!=null){
                            callback.onLoaded(integralConfigs);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback!=null){
                            callback.error();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface IntegralCallback{
        void onLoaded(List<IntegralConfig> configs);

        void error();
    }

}
