/*
 * Submits a store application through ShopApi and reports the outcome to a callback on the main
 * thread. submitApply sends the body on an IO thread; code 200 calls onSuccess and any other code
 * calls onFailure with the server's code and message.
 */
package app.shop2;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.ApplyShopParam;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ShopApplyPresenter {
    public Context context;
    public ShopApplyCallback callback;

    public ShopApplyPresenter(Context context, ShopApplyCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void submitApply(ApplyShopParam request) {
        RetrofitManager.getInstance(context).getRetrofit(false, false).create(ShopApi.class).createStore(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Result>(context) {
            @Override
            public void onSuccess(Result result) {
                // Success depends on the code alone; the response carries no data.
                if (result.getCode() == 200) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.getCode(), result.getMsg());
                    }
                }
            }
            // Left empty, so the callback gets no finish notification, unlike GoodsListPresenter.
            @Override
            public void onFinished() {
            }
        });
    }

    public interface ShopApplyCallback {
        void onSuccess();
        void onFailure(int code, String msg);
    }
}
