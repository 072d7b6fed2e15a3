/*
 * Loads one page of messages through MessageApi and hands the page's records to a
 * MessageListCallback, which may be null. loadPage builds the query from plain values and calls
 * requestMessages, which can also take a ready MsgListItem.
 */
package app.volunteer;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.Message;
import com.selveno.xsd.entity.MsgListItem;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.RetrofitManager;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MessageListLoader {

    public final Context context;
    public final MessageListCallback callback;

    public MessageListLoader(Context context, MessageListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestMessages(MsgListItem params) {
        // The request runs on the io scheduler and the callbacks run on the main thread.
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MessageApi.class)
                .messageList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PageItem<Message>>>(context) {
                    @Override
                    public void onSuccess(Result<PageItem<Message>> result) {
                        // Success needs code 200 and a page; a 200 with no page goes to onError
                        // with code 200. Only the records reach onSuccess, and the page's other
                        // fields are dropped.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) callback.onSuccess(result.getData().getRecords());
                        } else {
                            if (callback != null) callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        // BaseObserver's onFinished is passed on as onFinish.
                        if (callback != null) callback.onFinish();
                    }
                });
    }

    /**
     * The four values go to the server unchecked, so page numbering and the meaning of type follow
     * whatever the server expects.
     */
    public void loadPage(String userId, int pageNum, int pageSize, int type) {
        MsgListItem msgListItem = new MsgListItem();
        msgListItem.setUserId(userId);
        msgListItem.setPageNum(pageNum);
        msgListItem.setPageSize(pageSize);
        msgListItem.setType(type);
        requestMessages(msgListItem);
    }

    public interface MessageListCallback {
        void onSuccess(List<Message> list);

        void onError(int code, String msg);

        void onFinish();
    }
}
