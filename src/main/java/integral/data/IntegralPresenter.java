package integral.data;

import ai.n_2;

import android.content.Context;

import bi.d_2;

import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.List;

/**
 * Loads integral configs of one type and passes them to an IntegralCallback.
 */
public class IntegralPresenter {
    public final IntegralRepository repository;

    public IntegralPresenter(Context context){
        repository = new IntegralRepository(context);
    }

    public void loadConfigs(int type, final IntegralCallback callback){
        // Only onSuccess and onError reach the callback. Subscribe and complete signals are
        // ignored.
        repository.getByType(type)
                .f(yi.a.d())
                .a(new n_2<List<IntegralConfig>>() {

                    @Override
                    public void onSubscribe(d_2 d) {

                    }

                    @Override
                    public void onSuccess(List<IntegralConfig> integralConfigs) {
                        // A null callback is allowed, and the result is then dropped.
                        if (callback!=null){
                            callback.onLoaded(integralConfigs);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable is not passed on, so the callback only learns that loading
                        // failed.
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
