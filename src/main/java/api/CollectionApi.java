package api;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The articles the signed-in reader has collected.
 */
public interface CollectionApi {

    /**
     * One page (from 1) of the collected articles, latest first.
     */
    @GET("cms/app/interact/collections")
    Observable<Result<PageItem<Article>>> getCollections(@Query("page") int page, @Query("size") int size);
}
