/*
 * Retrofit endpoints for volunteer registration, which posts a CertParam as the request body, and
 * for fetching the face key as an OcrSecret; both return Observables of Result.
 */
package app.volunteer;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.CertParam;
import com.selveno.xsd.entity.OcrSecret;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CertApi {
    @POST("xsd/app/voluntter/register")
    Observable<Result> register(@Body CertParam param);

    @GET("xsd/app/voluntter/getFaseKey")
    Observable<Result<OcrSecret>> getFaceKey();
}
