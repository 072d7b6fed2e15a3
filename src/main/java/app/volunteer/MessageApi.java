/*
 * Retrofit endpoints for the message centre: the message type names, per-user new-message counts,
 * a page of messages for a MsgListItem query, and a type change for one message.
 */
package app.volunteer;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.Message;
import com.selveno.xsd.entity.MessageTypeItem;
import com.selveno.xsd.entity.MsgListItem;
import com.selveno.xsd.entity.NewMessageCount;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessageApi {
    @GET("xsd/pub/management/noLogin/getNameConf")
    Observable<Result<MessageTypeItem>> getNameConf();

    @GET("xsd/pub/message/getCountByUser")
    Observable<Result<List<NewMessageCount>>> getCountByUser();

    @POST("xsd/pub/message/messageList")
    Observable<Result<PageItem<Message>>> messageList(@Body MsgListItem params);

    /**
     * The message id goes in the query string; there is no body.
     */
    @POST("xsd/pub/message/changeType")
    Observable<Result> changeType(@Query("id") String id);
}
