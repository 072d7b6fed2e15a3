/*
 * Re-sends meeting invitations, either to a list of users or to a single user, and reports the
 * result to a ReInviteView. reInviteUsers and reInviteSingleUser build their params and delegate
 * to the final methods reInviteMembers and reInviteOne, which callers can also use with a prepared
 * param. Both paths run on the io scheduler, are observed on the main thread and share the same
 * success and failure callbacks.
 */
package meeting.client;

import android.content.Context;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingInviteOneParam;
import com.selveno.bdrtc.entity.MeetingMultiReInviteParam;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MeetingReInvitePresenter {
    public final Context context;
    public final ReInviteView view;

    public MeetingReInvitePresenter(Context context, ReInviteView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 重新邀请用户列表
     *
     * @param id    会议ID
     * @param users 重新邀请的人
     */
    public void reInviteUsers(String id, List<String> users) {
        MeetingMultiReInviteParam param = new MeetingMultiReInviteParam();
        param.setId(id);
        param.setUsers(users);
        reInviteMembers(param);
    }

    public final void reInviteMembers(MeetingMultiReInviteParam param) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .reInviteMembers(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result model) {
                        if (model.getCode() == 200) {
                            // A list has no single user id, so the shared success callback gets
                            // null; a view that checks for null knows the batch path succeeded.
                            view.onReInviteSucceeded(null);
                        } else {
                            view.onReInviteFailed(model.getCode(), model.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 重新邀请单个人
     *
     * @param id     会议ID
     * @param userId 用户ID
     */
    public void reInviteSingleUser(String id, String userId) {
        MeetingInviteOneParam param = new MeetingInviteOneParam();
        param.setId(id);
        param.setUserId(userId);
        reInviteOne(param);
    }

    /**
     * Like reInviteMembers, this method is final, so subclasses cannot replace the request path
     * used by reInviteSingleUser.
     */
    public final void reInviteOne(MeetingInviteOneParam param) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .reInviteOne(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result model) {
                        if (model.getCode() == 200) {
                            // The id is read from the param, not from the response, so a prepared
                            // param passed straight to reInviteOne must carry the user id the view
                            // expects.
                            view.onReInviteSucceeded(param.getUserId());
                        } else {
                            // Both paths report any non-200 code through onReInviteFailed with the
                            // server's code and message, so a failure does not say which path
                            // produced it.
                            view.onReInviteFailed(model.getCode(), model.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    public interface ReInviteView {

        /**
         * 请求失败
         *
         * @param code 失败状态码
         * @param msg  消息
         */
        void onReInviteFailed(int code, String msg);

        /**
         * 邀请成功
         *
         * @param userId 邀请某人成功，该人的ID，多人为null
         */
        void onReInviteSucceeded(String userId);
    }
}
