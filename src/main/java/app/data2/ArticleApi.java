/*
 * Retrofit endpoints for articles. getRolls fetches a channel's roll list around an order time,
 * with a direction flag and a size. sendRead marks an item as read, and its reply carries only a
 * status.
 */
package app.data2;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdarticles.entity.Article;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ArticleApi {

    /**
     * 滚动栏
     */
    @GET("cms/app/channel/rolls")
    Observable<Result<List<Article>>> getRolls(@Query("ordertime") long ordertime, @Query("channelid") int channelId, @Query("isPre") boolean hasPre, @Query("size") int size);

    /**
     * 已阅
     */
    @GET("cms-kafka/app/acitve/read")
    Observable<Result> sendRead(@Query("id") String id, @Query("divcol") String divcol);
}
