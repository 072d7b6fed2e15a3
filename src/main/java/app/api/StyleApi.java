package app.api;

import ai.t_2;

import com.selveno.bdconnector.entity.Result;

import retrofit2.http.GET;

/**
 * The app style comes back as an integer inside a Result.
 */
public interface StyleApi {
    @GET("script-server/api/script/getAppStyle")
    t_2<Result<Integer>> getAppStyle();
}
