/*
 * Declares the HTTP endpoints of the circle feature as a Retrofit service interface; the loaders
 * in this package get an implementation through retrofit.create and subscribe to the RxJava
 * Observables it returns. Reads use GET with query parameters, while writes such as liking,
 * collecting, commenting and saving send a request body. Every call yields a Result wrapper whose
 * code the callers compare with 200.
 */
package app.circle;

import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.entity.CircleThemeListParam;
import com.selveno.bdcircle.entity.CommentAndReplyParam;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdconnector.entity.CommonParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CircleApi {

    /**
     * Returns a raw Result because callers read only its code and message, not any payload.
     */
    @POST("circle/api/theme/collection")
    Observable<Result> collectTheme(@Body CommonParam param);

    /**
     * Pages are chosen by pageNum and pageSize; CommentLoader treats pageNum 1 as a refresh of the
     * reply list.
     */
    @GET("circle/api/theme/getCommentChild")
    Observable<Result<PageItem<CommentItem>>> getChildComments(
            @Query("id") String id,
            @Query("divcol") String divcol,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    @GET("circle/api/circle/one")
    Observable<Result<CircleDetail>> getCircleDetail(@Query("id") String id);

    @GET("circle/api/theme/one")
    Observable<Result<CircleTheme>> getTheme(
            @Query("id") String id,
            @Query("divcol") String divcol);

    @POST("circle/api/theme/like")
    Observable<Result> likeTheme(@Body CommonParam param);

    @GET("circle/api/theme/commentListApp")
    Observable<Result<PageItem<CommentItem>>> listComments(
            @Query("id") String id,
            @Query("divcol") String divcol,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    @GET("circle/api/circle/all")
    Observable<Result<List<CircleDetail>>> listAllCircles();

    @POST("circle/api/theme/list")
    Observable<Result<PageItem<CircleTheme>>> listThemes(@Body CircleThemeListParam param);

    @POST("circle/api/theme/comment")
    Observable<Result> postComment(@Body CommentAndReplyParam param);

    @POST("circle/api/theme/save")
    Observable<Result> saveTheme(@Body SendCircleParam param);
}
