package region.presenter;

import ai.t_2;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Tab;

import java.util.List;

import retrofit2.http.GET;

public interface TabApi {

    /**
     * Returns the whole tab list in one call, without paging.
     */
    @GET("circle/api/circle/page/regionList")
    t_2<Result<List<Tab>>> getRegionTabs();

}
