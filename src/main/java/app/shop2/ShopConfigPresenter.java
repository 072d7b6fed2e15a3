/*
 * Fetches the shopping configuration for an account and type through ShopApi, and delivers it to a
 * callback on the main thread. loadConfig runs the request on an IO thread. Only code 200 with
 * non-null data reaches onConfigLoaded, and every other response goes to onFailure with its code
 * and message.
 */
package app.shop2;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.ShopConfigure;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ShopConfigPresenter {
    public ShopConfigCallback callback;
    public Context context;

    public ShopConfigPresenter(Context context, ShopConfigCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * type may be null, in which case it is left out of the query.
     */
    public void loadConfig(String account, Integer type) {
        RetrofitManager.getInstance(context).getRetrofit(false, false).create(ShopApi.class).getShoppingConfig(account, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Result<ShopConfigure>>(context) {
            @Override
            public void onSuccess(Result<ShopConfigure> result) {
                // A code 200 without data counts as a failure, reported with code 200.
                if (result.getCode() == 200 && result.getData() != null) {
                    if (callback != null) {
                        callback.onConfigLoaded(result.getData());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.getCode(), result.getMsg());
                    }
                }
            }
            // No finish notification is given to the callback.
            @Override
            public void onFinished() {
            }
        });
    }

    public interface ShopConfigCallback {
        void onConfigLoaded(ShopConfigure data);
        void onFailure(int code, String msg);
    }
}
