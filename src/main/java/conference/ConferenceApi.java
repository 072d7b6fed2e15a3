/*
 * Declares the conference endpoints as Retrofit methods, each returning an Observable that sends
 * its request only when subscribed. The loaders in this package create the service from
 * RetrofitManager's Retrofit, and the relative paths here resolve against that instance's base
 * URL.
 */
package conference;

import com.selveno.bdconference.entity.ConferenceCreateParam;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdconference.entity.MessagePageParam;
import com.selveno.bdconference.entity.SendMessageParam;
import com.selveno.bdconnector.entity.CommonPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service for the conference rooms: list, detail, watching (subscribe / unsubscribe),
 * create or save, chat messages and sign-in.
 */
public interface ConferenceApi {

    /**
     * The page number and size travel in the JSON body, not in the query. The reply wraps a
     * PageItem whose records are the rooms.
     */
    @POST("lnoa/api/meetings/list")
    Observable<Result<PageItem<ConferenceItem>>> getConferences(@Body CommonPageParam param);

    @GET("lnoa/api/meetings/detail")
    Observable<Result<ConferenceItem>> getConferenceDetail(@Query("id") String id);

    @GET("lnoa/api/meetings/subscribe")
    Observable<Result<ConferenceItem>> subscribe(@Query("id") String id);

    /**
     * A raw Result: the caller gets only the code and message, with no typed data.
     */
    @GET("lnoa/api/meetings/unsubscribe")
    Observable<Result> unsubscribe(@Query("id") String id);

    @POST("lnoa/api/meetings/save")
    Observable<Result<ConferenceItem>> createConference(@Body ConferenceCreateParam param);

    @POST("lnoa/api/meetings/message/page")
    Observable<Result<PageItem<CoversationItem>>> getMessagePage(@Body MessagePageParam param);

    @POST("lnoa/api/meetings/message/send")
    Observable<Result> sendMessage(@Body SendMessageParam param);

    /**
     * The room goes as activityId, not as id like the other GET calls.
     */
    @GET("lnoa/api/meetings/signin")
    Observable<Result> sign(@Query("activityId") String activityId);
}
