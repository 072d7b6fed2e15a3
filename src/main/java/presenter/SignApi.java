package presenter;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.CheckParam;
import com.selveno.bdpdf.entity.SignData;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The user's saved signature and the submission of an approval step. The tree names no endpoint
 * for them: the paths are assumed (the OA service's) and must be checked against the server.
 */
public interface SignApi {
    @GET("lnoa/api/process/sign")
    Observable<Result<SignData>> getSign();

    @POST("lnoa/api/process/check")
    Observable<Result<Object>> submitCheck(@Body CheckParam param);
}
