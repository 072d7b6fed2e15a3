/*
 * Runs the two point-exchange requests, redeeming an exchange and loading the exchange rules,
 * through Retrofit. Each request runs on the IO scheduler and delivers on the main thread. Both
 * report to one shared `ExchangeCallback`, which may be null.
 */
package integral;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.ExchangeParam;
import com.selveno.bdintegral.entity.ExchangeRule;

import java.util.List;

import app.network.RetrofitManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ExchangePresenter {

    private final Context context;
    private final ExchangeCallback callback;

    public ExchangePresenter(Context context, ExchangeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Sends the type and count as the request body. Only code 200 counts as success, and any other
     * code passes the server message to `onError`.
     */
    public void exchange(int type, int count) {
        ExchangeParam param = new ExchangeParam();
        param.setCount(count);
        param.setType(type);
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(IntegralApi.class)
                .redeemExchange(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    // Does nothing here, so the callback gets no completion signal.
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(Result data) {
                        // A request that reaches the server but returns, for example, code 500
                        // goes to `onError`. It does not go to `onSuccess`.
                        if (data.getCode() == 200) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(data.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Delivers the rule list as the server returned it, and that list may be null.
     */
    public void loadExchangeRules() {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(IntegralApi.class)
                .getExchangeRules()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<ExchangeRule>>>(context) {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(Result<List<ExchangeRule>> data) {
                        if (data.getCode() == 200) {
                            if (callback != null) {
                                callback.onRulesLoaded(data.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(data.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Exchange and rule-loading failures both arrive through `onError`. A caller that runs both
     * requests cannot tell from the callback which one failed.
     */
    public interface ExchangeCallback {
        void onSuccess();

        void onRulesLoaded(List<ExchangeRule> rules);

        void onError(String msg);
    }

}
