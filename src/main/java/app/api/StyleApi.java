/*
 * Retrofit declaration for the endpoint that returns the app style as an integer result.
 */
package app.api;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;

import retrofit2.http.GET;

public interface StyleApi {
    @GET("script-server/api/script/getAppStyle")
    Observable<Result<Integer>> getAppStyle();
}
