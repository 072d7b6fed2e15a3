/*
 * Changes mute, hand-raise and membership state in a meeting and reports each outcome to a
 * MuteView. muteMeeting and muteUserInMeeting build a MuteParam and share updateMute, while
 * muteMember, updateHandState, removeParticipant and unmuteMember call their own MeetingService
 * endpoints directly. Every request runs on the io scheduler and is observed on the main thread. A
 * code of 200 triggers the callback that matches the action, and every non-200 response from any
 * of the six request paths goes to onMuteFailed.
 */
package meeting.client;

import android.content.Context;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MuteParam;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MeetingMutePresenter {
    public final Context context;
    public final MuteView view;

    public MeetingMutePresenter(Context context, MuteView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 设置会议禁言状态
     *
     * @param meetingId 会议ID
     */
    public void muteMeeting(String meetingId, boolean isUnmute) {
        MuteParam param = new MuteParam();
        param.setMeetingId(meetingId);
        // isUnmute true sends muteType 0 and false sends 1. The per-user request uses the same
        // mapping.
        param.setMuteType(isUnmute ? 0 : 1);
        // status is 1 for the whole-meeting request and 0 for the per-user one; together with
        // userId, it is the only difference between the two params.
        param.setStatus(1);
        updateMute(param);
    }

    /**
     * 禁言指定用户
     *
     * @param meetingId 会议ID
     * @param userId    用户ID
     */
    public void muteUserInMeeting(String meetingId, boolean isUnmute, String userId) {
        MuteParam param = new MuteParam();
        param.setMeetingId(meetingId);
        param.setMuteType(isUnmute ? 0 : 1);
        // userId is set only on this path, so onMuteUpdated receives a real user id from here.
        // From muteMeeting it receives whatever MuteParam's getter returns when no id was set.
        param.setUserId(userId);
        param.setStatus(0);
        updateMute(param);
    }

    /**
     * Shared by both mute methods. The flag passed to the view is getMuteType() == 0. For example,
     * isUnmute true gives muteType 0, which gives true.
     */
    public final void updateMute(MuteParam param) {
        // updateMute is final, so subclasses cannot replace the shared path used by both MuteParam
        // builders.
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .updateMute(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            // param is captured by the observer and read when the response
                            // arrives, so a caller that reuses and edits the same MuteParam before
                            // then changes what the view is told.
                            view.onMuteUpdated(param.getUserId(), param.getMuteType() == 0);
                        } else {
                            view.onMuteFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 禁言会议成员
     *
     * @param meetingId 会议ID
     * @param userId    成员ID
     */
    public void muteMember(String meetingId, String userId, int muteType) {
        // muteType is passed straight to the endpoint and not echoed back; onMuted reports only
        // the user id.
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .muteMember(meetingId, userId, muteType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            view.onMuted(userId);
                        } else {
                            view.onMuteFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 更新举手状态
     *
     * @param meetingId 会议ID
     * @param userId    会议成员ID
     * @param status    举手状态
     */
    public void updateHandState(String meetingId, String userId, int status) {
        // status is sent as given and also kept, so the boolean for the view can be built after
        // success.
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .updateHandState(meetingId, userId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            // The view gets a boolean: status 1 gives true, while 0 or any other
                            // value gives false.
                            view.onHandStateUpdated(userId, status == 1);
                        } else {
                            // Hand-state, removal and unmute failures reuse onMuteFailed, so that
                            // one callback serves every action in this presenter.
                            view.onMuteFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                });
    }

    /**
     * 移除会议中的指定成员
     *
     * @param meetingId 会议ID
     * @param otherUser 成员ID
     */
    public void removeParticipant(String meetingId, String otherUser) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .removeParticipant(meetingId, otherUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            // remove is called with the id that was passed in, not one from the
                            // response, so the view drops the member it asked about.
                            view.remove(otherUser);
                        } else {
                            view.onMuteFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 取消成员禁言
     *
     * @param meetingId 会议ID
     * @param other     指定用户ID
     */
    public void unmuteMember(String meetingId, String other) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .unmuteMember(meetingId, other)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            // unmuteMember uses its own endpoint instead of updateMute, so its
                            // success arrives at onUnmuted and not at onMuteUpdated.
                            view.onUnmuted(other);
                        } else {
                            view.onMuteFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Each success path calls exactly one of these methods: onMuteUpdated from updateMute, and
     * onMuted, onHandStateUpdated, remove or onUnmuted from their own requests.
     */
    public interface MuteView {

        /**
         * 禁言失败消息
         *
         * @param code 状态码
         * @param msg  消息
         */
        void onMuteFailed(int code, String msg);

        /**
         * 禁言或取消禁言
         *
         * @param userId  用户ID
         * @param isUnmute 是否取消禁言
         */
        void onMuteUpdated(String userId, boolean isUnmute);

        /**
         * 取消禁言
         * @param other 指定用户
         */
        void onUnmuted(String other);

        /**
         * 更新举手状态
         *
         * @param userId 用户ID
         * @param handStatus 举手状态
         */
        void onHandStateUpdated(String userId, boolean handStatus);

        /**
         * 已移除指定成员
         *
         * @param userId 成员userId
         */
        void remove(String userId);

        /**
         * 禁言指定成功
         *
         * @param userId 用户ID
         */
        void onMuted(String userId);

    }
}
