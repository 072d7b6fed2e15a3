/*
 * Invites users to a meeting and reports the meeting item returned by the server to a
 * MeetingInviteView. inviteUsers packs its arguments into a MeetingInviteParam and hands it to
 * inviteMeeting, which callers may also use directly with a prepared param. The request runs on
 * the io scheduler, its result is delivered on the main thread, and code 200 means success.
 */
package meeting.client;

import android.content.Context;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingInviteParam;
import com.selveno.bdrtc.entity.MeetingItem;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MeetingInvitePresenter {
    public final Context context;
    public final MeetingInviteView view;

    public MeetingInvitePresenter(Context context, MeetingInviteView view) {
        this.context = context;
        this.view = view;
    }


    /**
     * 邀请用户
     *
     * @param id      会议ID
     * @param title   主题
     * @param users   邀请的用户
     * @param isNum   不限人数
     */
    public void inviteUsers(String id, String title, List<String> users, boolean isNum) {
        MeetingInviteParam param = new MeetingInviteParam();
        param.setId(id);
        param.setUsers(users);
        param.setTitle(title);
        // The boolean becomes an int flag: isNum true sends numJoin 1, and false sends 0.
        param.setNumJoin(isNum ? 1 : 0);
        inviteMeeting(param);
    }

    /**
     * 邀请某人
     */
    public void inviteMeeting(MeetingInviteParam param) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .inviteMeeting(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<MeetingItem>>(context) {
                    @Override
                    public void onSuccess(Result<MeetingItem> model) {
                        if (model.getCode() == 200) {
                            // The returned MeetingItem is passed on unchecked, so
                            // onInviteSucceeded may receive null if the server answers 200 without
                            // data.
                            view.onInviteSucceeded(model.getData());
                        } else {
                            view.onInviteFailed(model.getCode(), model.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Every non-200 code goes to onInviteFailed with the server's code and message.
     */
    public interface MeetingInviteView {

        /**
         * 会议请求失败回调
         *
         * @param code 失败状态码
         * @param msg  消息
         */
        void onInviteFailed(int code, String msg);

        /**
         * 邀请成功
         *
         * @param data 创建的会议
         */
        void onInviteSucceeded(MeetingItem data);
    }
}
