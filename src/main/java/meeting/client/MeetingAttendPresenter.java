/*
 * Closes attendance, records an attendance and loads attendance data for a meeting, using
 * MeetingService through the shared RetrofitManager. Each request runs on the io scheduler and is
 * observed on the main thread, so AttendanceView callbacks run on the UI thread. For
 * closeAttendance and loadAttendance, code 200 goes to the matching success callback and other
 * codes go to onAttendanceFailed.
 */
package meeting.client;

import android.content.Context;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingAttendItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MeetingAttendPresenter {
    public final Context context;
    public final AttendanceView view;

    public MeetingAttendPresenter(Context context, AttendanceView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 关闭签到
     *
     * @param meetingId 会议ID
     */
    public void closeAttendance(String meetingId) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .closeAttendance(meetingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        // The request returns a bare Result, so the view gets only the signal that
                        // attendance was closed, with no data.
                        if (result.getCode() == 200) {
                            view.onAttendanceClosed();
                        } else {
                            view.onAttendanceFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }


    /**
     * 签到记录
     *
     * @param meetingId 会议ID
     * @param attendId  签到ID
     */
    public void recordAttendance(String meetingId, String attendId) {
        // attendId is sent as a String here, while loadAttendance takes it as an int, so callers
        // must convert it accordingly.
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .recordAttendance(meetingId, attendId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 加载会议签到记录
     *
     * @param meetingId 会议ID
     * @param attendId  签到编码
     */
    public void loadAttendance(String meetingId, int attendId) {
        // attendId is captured in the observer and passed back with the item, so a view that
        // issues several loads can match each response to its request.
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .loadAttendance(meetingId, attendId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<MeetingAttendItem>>(context) {
                    @Override
                    public void onSuccess(Result<MeetingAttendItem> result) {
                        if (result.getCode() == 200) {
                            // getData() is forwarded without a null check, so onAttendanceLoaded
                            // must accept a null item when the server answers 200 with no data.
                            view.onAttendanceLoaded(result.getData(), attendId);
                        } else {
                            view.onAttendanceFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }


    /**
     * Failures from both closeAttendance and loadAttendance arrive at onAttendanceFailed, so the
     * callback alone does not say which request failed.
     */
    public interface AttendanceView {

        /**
         * 签到请求失败回调
         *
         * @param code 失败状态码
         * @param msg  消息
         */
        void onAttendanceFailed(int code, String msg);

        /**
         * 关闭签到
         */
        void onAttendanceClosed();


        /**
         * 加载签到
         *
         */
        void onAttendanceLoaded(MeetingAttendItem item, int attendId);

    }
}
