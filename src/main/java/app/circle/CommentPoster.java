/*
 * Sends a comment or a reply to the circle service through CircleApi.postComment and reports the
 * outcome to a RequestCallback. addComment and replyToComment only fill a CommentAndReplyParam and
 * pass it to postComment. postComment runs the request on the IO scheduler and delivers the result
 * on the Android main thread. A response code of 200 passes the same param object back to success,
 * and any other code passes the code and message to error.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdcircle.entity.CommentAndReplyParam;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;
import callback.RequestCallback;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class CommentPoster {
    public final Context context;
    /**
     * May be null; each callback checks it before use, so a null listener drops the result.
     */
    public final RequestCallback<CommentAndReplyParam> listener;
    public CommentPoster(Context context, RequestCallback<CommentAndReplyParam> listener){
        this.context = context;
        this.listener = listener;
    }
    public void postComment(CommentAndReplyParam param){
        RetrofitManager.getInstance(context).getRetrofit(false,false)
                .create(CircleApi.class)
                .postComment(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        // Only code 200 counts as success; the response data is not read, so
                        // success receives the param that was sent.
                        if(result.getCode() == 200){
                            if(listener!=null) listener.success(param);
                        }else{
                            if(listener!=null) listener.error(result.getCode(),result.getMsg());
                        }
                    }

                    // Empty, so the end of the request triggers no listener call here.
                    @Override
                    public void onFinished() {

                    }
                });
    }
    /**
     * Unlike addComment, also fills the parent and reply fields, then goes to the same endpoint.
     */
    public void replyToComment(String id, String divcol, String content, String parentId, String parentDivcol, String replyComment, String replyDivcol) {
        CommentAndReplyParam param = new CommentAndReplyParam();
        param.setId(id);
        param.setDivcol(divcol);
        param.setContent(content);
        param.setParentId(parentId);
        param.setParentDivcol(parentDivcol);
        param.setReplyComment(replyComment);
        param.setReplyDivcol(replyDivcol);
        postComment(param);
    }

    public void addComment(String id,String divcol,String content){
        CommentAndReplyParam param = new CommentAndReplyParam();
        param.setId(id);
        param.setDivcol(divcol);
        param.setContent(content);
        postComment(param);
    }
}
