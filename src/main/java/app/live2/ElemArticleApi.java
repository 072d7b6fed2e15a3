package app.live2;

import ai.t_2;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.Article;
import com.selveno.bdlive.entity.ElemArtParam;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Posts artParam as the request body; the articles come back wrapped in a Result.
 */
public interface ElemArticleApi {
    @POST("cms/app/channel/elemarts")
    public t_2<Result<List<Article>>> fetchElemArticles(@Body ElemArtParam artParam);
}
