/*
 * Declares the Retrofit endpoints for posting a message to a domain, with the LiveMessageParam as
 * the request body and an untyped Result reply, and for fetching a domain's messages as a
 * LiveMessageOut.
 */
package app.live2;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessageOut;
import com.selveno.bdlive.entity.LiveMessageParam;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LiveMessageApi {
    @POST("mywebsocket/api/msg/v1/sendDomainMsg")
    public Observable<Result> sendDomainMessage(@Body LiveMessageParam messageParam);

    /**
     * allowMsg and msgType are int query flags and asc is a string; LiveMessageRequest fills all
     * three.
     */
    @GET("live/api/msg/v1/allDomainMsg")
    public Observable<Result<LiveMessageOut>> fetchDomainMessages(@Query("id") String id,
                                                           @Query("allowMsg") int allowMsg,
                                                           @Query("asc") String asc,
                                                           @Query("msgType") int msgType);
}
