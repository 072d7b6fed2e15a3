/*
 * Loads one page of a store's goods through ShopApi and hands the records to a callback on the
 * main thread. loadGoods sends the request on an IO thread. A result counts as loaded only with
 * code 200 and non-null data; everything else goes to onFailure. onFinish follows whenever
 * BaseObserver calls onFinished.
 */
package app.shop2;

import android.content.Context;

import app.network.RetrofitManager;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdshop.entity.GoodsByStoreParam;

import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class GoodsListPresenter {
    /**
     * Public and mutable; when it is null, results are dropped without notice.
     */
    public GoodsListCallback callback;
    public Context context;

    public GoodsListPresenter(Context context, GoodsListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadGoods(GoodsByStoreParam request) {
        // A new ShopApi proxy is created on every call; observeOn runs every callback method on
        // the Android main thread.
        RetrofitManager.getInstance(context).getRetrofit(false, false).create(ShopApi.class).getGoodsByStore(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Result<PageItem<Goods>>>(context) {
            @Override
            public void onSuccess(Result<PageItem<Goods>> result) {
                // A code 200 with null data is reported as a failure that carries code 200.
                if (result.getCode() == 200 && result.getData() != null) {
                    if (callback != null) {
                        // Only the page's records are passed on, so the PageItem's paging fields
                        // do not reach the callback.
                        callback.onGoodsLoaded(result.getData().getRecords());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.getCode(), result.getMsg());
                    }
                }
            }
            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public interface GoodsListCallback {
        void onGoodsLoaded(List<Goods> data);
        void onFailure(int code, String msg);
        void onFinish();
    }
}
