/*
 * Declares the Retrofit endpoints for a domain's new programs, a domain's signed check data, the
 * domains of a group and a paged list of HDLive items, each returning an Observable of a Result.
 */
package app.live2;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.Program;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ProgramDomainApi {
    @GET("live/api/program/getNewProgram")
    Observable<Result<List<Program>>> fetchNewPrograms(@Query("times") String times, @Query("domainId") String domainId);

    /**
     * A POST whose three values all travel as query parameters; no body is declared.
     */
    @POST("live/api/domain/getOauth")
    Observable<Result<String>> fetchOauth(@Query("domainId") String domainId, @Query("version") int version, @Query("sign") String sign);

    /**
     * shows is an int query flag, and DomainListRequest always sends 1.
     */
    @GET("live/api/domain/getGroupDomain")
    Observable<Result<List<Domain>>> fetchGroupDomains(@Query("groupId") String groupId,@Query("shows") int shows);
    /*
         获取热门直播流
     */
    @GET("live/api/activity/hlist")
    Observable<Result<PageItem<HDLive>>> fetchHotLives(@Query("page") int page, @Query("size") int size);
}
