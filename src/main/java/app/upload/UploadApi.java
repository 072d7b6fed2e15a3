/*
 * Retrofit endpoints for the upload service. One is a multipart POST that sends a single file part
 * with liveType, shows, title and cover as query parameters. The other is a GET that fetches one
 * file record by id and divcol.
 */
package app.upload;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.FileItem;
import com.selveno.bdfiles.entity.Files;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UploadApi {

    @Multipart
    @POST("upload/api/file/upload")
    Observable<Result<Files>> upload(@Query("liveType") int liveType, @Query("shows") int shows, @Query("title") String title, @Query("cover") String cover, @Part MultipartBody.Part file);

    @GET("upload/api/feign/one")
    Observable<Result<FileItem>> fetchFileItem(@Query("id") String id, @Query("divcol") String divcol);
}
