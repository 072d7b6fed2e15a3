package app.api;

import com.selveno.bdarticles.entity.Tab;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The tab (column) of the article pages.
 */
public interface TabApi {

    @GET("facade/app/tab/single")
    Observable<Result<Tab>> getTab(@Query("id") int columnId);
}
