package app.api;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.CityItem;
import com.selveno.bdarticles.entity.CityParam;
import com.selveno.bdarticles.entity.SearchParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Article search by title and the city list of a province.
 */
public interface SearchApi {

    @POST("cms/app/channel/cities")
    Observable<Result<List<CityItem>>> getCities(@Body CityParam param);

    /**
     * Articles whose title matches, from the param's start offset.
     */
    @POST("globalsearch/api/article/title")
    Observable<Result<List<Article>>> searchArticles(@Body SearchParam param);
}
