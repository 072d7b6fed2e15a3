/*
 * Loads one page of meetings and passes its records to a MeetingListView2. loadMeetings wraps the
 * page number and size in a CommonPageParam, sends it on the io scheduler and handles the reply on
 * the main thread. The view is told of success or failure, and separately, through onFinished,
 * that loading ended, which it can use to clear a loading state.
 */
package meeting.client;

import android.content.Context;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.CommonPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingItem;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MeetingListPresenter {
    public final Context context;
    public final MeetingListView2 view;

    public MeetingListPresenter(Context context, MeetingListView2 view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 加载会议
     *
     * @param pageSize 页数量
     * @param pageNum  当前页
     */
    public void loadMeetings(int pageNum, int pageSize) {
        // The parameters are declared pageNum then pageSize, the reverse of the Javadoc order, so
        // callers must pass them in the declared order.
        CommonPageParam param = new CommonPageParam();
        param.setPageSize(pageSize);
        param.setPageNum(pageNum);
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(MeetingService.class)
                .loadMeetings(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PageItem<MeetingItem>>>(context) {
                    @Override
                    public void onSuccess(Result<PageItem<MeetingItem>> result) {
                        // Both a 200 code and non-null data are required. For example, code 200
                        // with null data goes to onLoadFailed(200, msg) instead of dereferencing
                        // null.
                        if (result.getCode() == 200 && result.getData() != null) {
                            view.onMeetingsLoaded(result.getData().getRecords());
                        } else {
                            view.onLoadFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        // The view's end-of-load hook is driven by BaseObserver's onFinished, not
                        // by onSuccess.
                        view.onLoadFinished();
                    }
                });
    }

    public interface MeetingListView2 {

        /**
         * 会议列表加载结束
         */
        void onLoadFinished();

        /**
         * 会议列表请求成功回调
         *
         * @param list 项目列表
         */
        void onMeetingsLoaded(List<MeetingItem> list);

        /**
         * 请求失败
         *
         * @param code 失败状态码
         * @param msg  消息
         */
        void onLoadFailed(int code, String msg);

    }
}
