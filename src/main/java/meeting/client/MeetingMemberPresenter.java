/*
 * Loads the member list of a meeting and hands it to a MemberView. The request goes through
 * MeetingService on the io scheduler and the response is observed on the main thread. Code 200
 * passes the data to onMembersLoaded; any other code passes the code and message to
 * onMembersLoadFailed.
 */
package meeting.client;

import android.content.Context;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingMember;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MeetingMemberPresenter {
    public final Context context;
    public final MemberView view;

    public MeetingMemberPresenter(Context context, MemberView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 加载会议成员
     *
     * @param meetingId 会议ID
     */
    public void loadMembers(String meetingId) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .loadMembers(meetingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<MeetingMember>>>(context) {
                    @Override
                    public void onSuccess(Result<List<MeetingMember>> result) {
                        if (result.getCode() == 200) {
                            // The list is forwarded without a null check, so onMembersLoaded must
                            // cope with null when a 200 response carries no data.
                            view.onMembersLoaded(result.getData());
                        } else {
                            view.onMembersLoadFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * The view has no end-of-load hook, so it must treat either callback as the end of a request.
     */
    public interface MemberView {

        /**
         * 请求失败消息
         *
         * @param code 状态码
         * @param msg  消息
         */
        void onMembersLoadFailed(int code, String msg);

        /**
         * 加载成功消息
         *
         * @param data 消息体
         */
        void onMembersLoaded(List<MeetingMember> data);

    }
}
