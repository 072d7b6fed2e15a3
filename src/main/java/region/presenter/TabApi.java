/*
 * Retrofit declaration of the GET that returns the region tab list wrapped in Result.
 */
package region.presenter;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Tab;

import java.util.List;

import retrofit2.http.GET;

public interface TabApi {

    @GET("circle/api/circle/page/regionList")
    Observable<Result<List<Tab>>> getRegionTabs();

}
