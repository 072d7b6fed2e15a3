/*
 * Loads the list of shop types, the industries, through ShopApi and hands it to a callback on the
 * main thread. loadShopTypes runs on an IO thread. Code 200 with a non-null list goes to
 * onShopTypes, and any other result to onFailure.
 */
package app.shop2;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.ShopType;
import app.network.RetrofitManager;

import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ShopTypePresenter {
    /**
     * Both fields are final, unlike in the other presenters, so the callback is fixed for the
     * presenter's lifetime, though it may still be null.
     */
    public final ShopTypeCallback callback;
    public final Context context;

    public ShopTypePresenter(Context context, ShopTypeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadShopTypes() {
        RetrofitManager.getInstance(context).getRetrofit(false, false).create(ShopApi.class).listIndustries().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Result<List<ShopType>>>(context) {
            @Override
            public void onSuccess(Result<List<ShopType>> result) {
                // An empty list with code 200 is still delivered to onShopTypes; only a null list
                // is reported as a failure.
                if (result.getCode() == 200 && result.getData() != null) {
                    if (callback != null) {
                        callback.onShopTypes(result.getData());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.getCode(), result.getMsg());
                    }
                }
            }

            // The callback receives no finish notification.
            @Override
            public void onFinished() {
            }
        });
    }

    public interface ShopTypeCallback {
        void onShopTypes(List<ShopType> data);
        void onFailure(int code, String msg);
    }
}
