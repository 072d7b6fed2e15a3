/*
 * Retrofit endpoints for search suggestions, hot words, face swap tasks and the top digital
 * services ranking. The face swap calls send either a Faceswap or an id list as the request body.
 */
package app.data2;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.DigitalServices;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdelements.entity.search.HotSearch;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ServiceApi {

    /**
     * 搜索建议
     */
    @GET("globalsearch/api/article/suggest")
    Observable<Result<List<String>>> getSuggestions(@Query("keyword") String keyword);

    /**
     * 热点词汇
     */
    @GET("articletage/api/hot/words/all")
    Observable<Result<List<HotSearch>>> getHotWords();


    @POST("operatingtools/api/faceSwapSource/getMyTask")
    Observable<Result<PageItem<Faceswap>>> getMyTasks(@Body Faceswap params);

    @POST("operatingtools/api/faceSwapSource/noLogin/listOrPage")
    Observable<Result<PageItem<Faceswap>>> getPublicTasks(@Body Faceswap params);

    @POST("operatingtools/api/faceSwapSource/createFaceSwapTask")
    Observable<Result<String>> createFaceSwapTask(@Body Faceswap params);

    @HTTP(method = "DELETE", path = "operatingtools/api/faceSwapSource/deleteFaceSwapTask", hasBody = true)
    Observable<Result> deleteFaceSwapTasks(@Body List<String> taskIds);

    /**
     * The path is relative, so it resolves against whichever base URL the Retrofit instance was
     * built with; DigitalServicesLoader builds that URL from the CloudConfig host.
     */
    @GET("bdyyq/yqdata/api/ranking/shengAbstracts")
    Observable<Result<List<DigitalServices>>> getTopServices(@Query("size") int size);

}
