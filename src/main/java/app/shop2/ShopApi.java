/*
 * Declares the four shop HTTP endpoints as a Retrofit interface; each returns an RxJava Observable
 * wrapping a Result envelope. Presenters create it from RetrofitManager and subscribe on an IO
 * thread.
 */
package app.shop2;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.ApplyShopParam;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdshop.entity.GoodsByStoreParam;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdshop.entity.ShopType;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ShopApi {
    /**
     * 获取商城类型
     */
    @GET("shopclient/app/industry/list")
    Observable<Result<List<ShopType>>> listIndustries();

    @POST("shopclient/app/product/goods/getByStore")
    Observable<Result<PageItem<Goods>>> getGoodsByStore(@Body GoodsByStoreParam request);

    /**
     * Declared with a raw Result type, so callers can read only the code and message, not typed
     * data.
     */
    @POST("shopclient/api/store/create")
    Observable<Result> createStore(@Body ApplyShopParam request);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null type drops the type
     * parameter.
     */
    @GET("circle/api/shopping/getShopping")
    Observable<Result<ShopConfigure>> getShoppingConfig(@Query("userId") String account, @Query("type") Integer type);
}
