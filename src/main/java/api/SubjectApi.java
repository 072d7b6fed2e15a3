package api;

import com.selveno.bdarticles.entity.Subject;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A subject (专题): its intro, picture and channels.
 */
public interface SubjectApi {

    @GET("cms/app/subject/one")
    Observable<Result<Subject>> getSubject(@Query("id") int subjectId);
}
