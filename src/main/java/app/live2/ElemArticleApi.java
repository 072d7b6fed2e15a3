/*
 * Declares the Retrofit endpoint that POSTs an ElemArtParam as the request body to the
 * element-articles path and returns the article list wrapped in a Result.
 */
package app.live2;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElemArtParam;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ElemArticleApi {
    @POST("cms/app/channel/elemarts")
    public Observable<Result<List<Article>>> fetchElemArticles(@Body ElemArtParam artParam);
}
