package app.pdfdata;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.PdfData;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Saves a PDF document field. The tree names no endpoint for it: the path is assumed (the OA
 * service's) and must be checked against the server.
 */
public interface PdfDataApi {
    @POST("lnoa/api/process/pdf")
    Observable<Result> save(@Body PdfData data);
}
