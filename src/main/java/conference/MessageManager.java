/*
 * Wraps three conference requests: a paged message history, sending a message and signing in. Each
 * request builds a fresh Retrofit ConferenceApi, runs on an IO thread and delivers its result on
 * the main thread. All three share the MessageCallback given at construction and the same rule: a
 * server code of 200 means success, and any other code is forwarded to onError with the server's
 * code and message. Only loadMessages also reports onLoadFinished, from the observer's onFinished
 * hook. Calls are independent and may overlap, because nothing here orders them.
 */
package conference;

import android.content.Context;

import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdconference.entity.MessagePageParam;
import com.selveno.bdconference.entity.SendMessageParam;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;

import java.util.List;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MessageManager {

    public final Context context;
    public final MessageCallback callback;

    public interface MessageCallback {
        void onMessagesLoaded(List<CoversationItem> list);
        void onLoadFinished();
        void onSent();
        void onSignedIn();
        void onError(int code, String msg);
    }

    public MessageManager(Context context, MessageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /* ================= 查询消息 ================= */
    public void loadMessages(String conferenceId, int pageNo, int pageSize, String lastTime) {

        // Requests one page of messages for the conference with order fixed to "desc". pageNo and
        // pageSize are passed through without checks. A non-null lastTime is sent as the end time,
        // and a null lastTime leaves that field unset.
        MessagePageParam param = new MessagePageParam();
        param.setActivityId(conferenceId);
        param.setPageNum(pageNo);
        param.setPageSize(pageSize);
        param.setOrders("desc");
        if (lastTime != null) {
            param.setEndTimeString(lastTime);
        }

        ConferenceApi api = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceApi.class);

        api.getMessagePage(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PageItem<CoversationItem>>>(context) {

                    @Override
                    public void onSuccess(Result<PageItem<CoversationItem>> result) {
                        // A 200 response with null data falls into the else branch, so onError is
                        // called with code 200 and the server's message.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if(result.getData()!=null){
                                // Only getRecords() of the returned page reaches the callback.
                                callback.onMessagesLoaded(result.getData().getRecords());
                            }
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        // This is called from the observer's finish hook, separately from
                        // onMessagesLoaded and onError, so the caller can get it in addition to
                        // either of those.
                        callback.onLoadFinished();
                    }
                });
    }


    /* ================= 发消息 ================= */
    public void sendMessage(String conferenceId, String content) {

        // Sends the content to the conference. Only the response code and message are read,
        // because no data from the response is used.
        SendMessageParam param = new SendMessageParam();
        param.setActivityId(conferenceId);
        param.setContent(content);

        ConferenceApi api = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceApi.class);

        api.sendMessage(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            callback.onSent();
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }


    /* ================= 签到 ================= */
    public void signIn(String signValue) {

        // Sign-in sends signValue alone, unchanged, with no conference id attached, and reports
        // success through onSignedIn.
        ConferenceApi api = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceApi.class);

        api.sign(signValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            callback.onSignedIn();
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }
}
