/*
 * Retrofit declaration of one GET that returns an Element wrapped in Result, looked up by the id
 * query parameter.
 */
package region.presenter;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ElementApi {

    @GET("facade/app/singleElement/info")
    Observable<Result<Element>> getElementInfo(@Query("id") String elemId);
}
