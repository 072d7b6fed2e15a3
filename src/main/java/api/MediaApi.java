package api;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.MediaTypeGroup;
import com.selveno.bdarticles.entity.RegionByIdParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Media accounts: their groups, lists, articles and the user's subscriptions to them.
 */
public interface MediaApi {

    @GET("cms/app/media/groups")
    Observable<Result<List<MediaTypeGroup>>> getAllMediaGroups();

    @GET("cms/app/media/groups")
    Observable<Result<List<MediaTypeGroup>>> getMediaGroupsByType(@Query("typeId") String typeId,
                                                                  @Query("isdel") int isdel,
                                                                  @Query("status") int status);

    /**
     * The media of one area group.
     */
    @GET("cms/app/media/area")
    Observable<Result<List<Media>>> getAreaMediaList(@Query("groupId") String groupId);

    /**
     * The media of one group.
     */
    @GET("cms/app/media/list")
    Observable<Result<List<Media>>> getMediaList(@Query("groupId") String groupId, @Query("isdel") int isdel,
                                                 @Query("status") int status);

    /**
     * The mixed feed of media articles of a category before (isPre) or after the order time;
     * each item is an article or a media block.
     */
    @GET("cms/app/media/feed")
    Observable<Result<List<Object>>> getMediaList(@Query("ordertime") long ordertime, @Query("size") int size,
                                                  @Query("categoryId") int categoryId,
                                                  @Query("hasMore") boolean hasMore,
                                                  @Query("isPre") boolean isPre);

    /**
     * One page of a media account's articles of one type (1 articles, 2 videos).
     */
    @GET("cms/app/media/articles")
    Observable<Result<PageItem<Article>>> getMediaArticles(@Query("mediaId") String mediaId, @Query("type") int type,
                                                           @Query("page") int page, @Query("size") int size,
                                                           @Query("isArea") boolean isArea);

    @GET("cms/app/media/articles")
    Observable<Result<PageItem<Article>>> getArticlesByMedia(@Query("mediaId") String mediaId, @Query("type") int type,
                                                             @Query("page") int page, @Query("size") int size,
                                                             @Query("isArea") boolean isArea);

    @POST("cms/app/media/byIds")
    Observable<Result<List<Media>>> getMediaByIds(@Body List<String> ids);

    @POST("cms/app/media/byRegion")
    Observable<Result<List<Media>>> getMediaByRegion(@Body RegionByIdParam param);

    /**
     * One page of the media the user subscribes to, filtered by name.
     */
    @GET("cms/app/media/subscribed")
    Observable<Result<PageItem<Media>>> getSubscribedMedia(@Query("name") String name, @Query("page") int page,
                                                           @Query("size") int size);

    /**
     * Subscribes to the media account, or unsubscribes when already subscribed.
     */
    @POST("cms/app/media/subscribe")
    Observable<Result> toggleSubscribe(@Query("mediaId") String mediaId);
}
