/*
 * Retrofit declaration for the version inspection endpoint, with the type query fixed at 0 in the
 * path.
 */
package app.api;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdbase.entity.Version;
import com.selveno.bdconnector.entity.Result;

import retrofit2.http.GET;

public interface VersionApi {
    @GET("background/api/edition/inspect?type=0")
    Observable<Result<Version>> inspectEdition();
}
