package app.api;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.TimeLimeParam;
import com.selveno.bdarticles.entity.TimeLineResult;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paged article lists of a channel and a channel's timeline.
 */
public interface ArticleService {

    @GET("cms/app/channel/list")
    Observable<Result<List<Article>>> getArticles(@Query("channelid") int channelId,
                                                  @Query("channelCode") String channelCode,
                                                  @Query("page") int page, @Query("size") int size);

    /**
     * The timeline nodes of a channel, each with up to the param's artSize articles.
     */
    @POST("cms/app/channel/timeline")
    Observable<Result<List<TimeLineResult>>> getTimeLine(@Body TimeLimeParam param);
}
