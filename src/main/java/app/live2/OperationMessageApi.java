/*
 * Declares the Retrofit endpoints for posting an operation message, with the LiveMessageParam as
 * body and an untyped Result reply, and for fetching all messages of an id in a given order as an
 * OperationMessage.
 */
package app.live2;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.entity.OperationMessage;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OperationMessageApi {
    @POST("mywebsocket/api/msg/sendMsg")
    public Observable<Result> sendMessage(@Body LiveMessageParam messageParam);

    @GET("live/api/msg/all")
    public Observable<Result<OperationMessage>> fetchAllMessages(@Query("id") String id,
                                                          @Query("asc") String asc);
}
