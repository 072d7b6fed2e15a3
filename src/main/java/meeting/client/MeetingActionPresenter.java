/*
 * Sends delete and rename requests for a meeting and reports the outcome to a MeetingActionView.
 * Each method builds a fresh MeetingService from the RetrofitManager instance, runs the request on
 * the RxJava io scheduler and receives the result on the Android main thread, so view callbacks
 * can touch the UI. A server code of 200 counts as success; any other code goes to onActionFailed
 * with the server's code and message. The presenter keeps no state beyond the context and view
 * given to it at construction.
 */
package meeting.client;

import android.content.Context;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingDeleteParam;
import com.selveno.bdrtc.entity.MeetingRenameParam;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MeetingActionPresenter {
    public final MeetingActionView view;
    public final Context context;

    public MeetingActionPresenter(Context context, MeetingActionView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 删除会议
     *
     * @param meetingId 会议ID
     */
    public void deleteMeeting(String meetingId) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .deleteMeeting(new MeetingDeleteParam(meetingId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        // Success is judged by the code in the response envelope. The meeting id
                        // that was passed in is echoed back so the view knows which entry to drop.
                        if (result.getCode() == 200) {
                            view.onMeetingDeleted(meetingId);
                        } else {
                            view.onActionFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 修改会议名称
     *
     * @param meetingId 会议ID
     * @param newName   新名称
     */
    public void renameMeeting(String meetingId, String newName) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .renameMeeting(new MeetingRenameParam(meetingId, newName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            // The view gets the name that was sent, not one read from the
                            // response, so it can update its list without another fetch.
                            view.onMeetingRenamed(meetingId, newName);
                        } else {
                            view.onActionFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Delete and rename share onActionFailed, so failures of both actions arrive through one
     * callback.
     */
    public interface MeetingActionView {

        /**
         * 会议删除成功
         */
        void onMeetingDeleted(String meetingId);

        /**
         * 会议请求失败回调
         *
         * @param code 失败状态码
         * @param msg  消息
         */
        void onActionFailed(int code, String msg);

        /**
         * 修改会议名称
         */
        void onMeetingRenamed(String meetingId, String name);
    }
}
