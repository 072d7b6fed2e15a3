/*
 * Retrofit endpoints for reports. One fetches the report categories with fixed dictionary query
 * parameters; the other posts a report as the request body.
 */
package app.report;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ReportApi {
    @GET("oauth/api/dictionaries/detail/all?dicCode=inform_category&status=0&delStatus=0")
    Observable<Result<List<ReportType>>> fetchReportTypes();

    @POST("inform/api/record/save")
    Observable<Result>  saveReport(@Body SendReportParam reportParam);
}
