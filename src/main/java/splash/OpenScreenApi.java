/*
 * Retrofit service for the open-screen ad: one GET whose reply wraps an OpenScreen in a Result.
 */
package splash;

import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

public interface OpenScreenApi {
    @GET("operatingtools/app/inset/openScreen")
    Observable<Result<OpenScreen>> getOpenScreen();
}
