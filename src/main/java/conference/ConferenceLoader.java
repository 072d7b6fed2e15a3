/*
 * Requests one page of the conference list on an IO thread and delivers it on the main thread to
 * the LoadCallback fixed at construction. A good page goes to onLoaded as its record list, any
 * other reply goes to onError, and onFinished then signals the end.
 */
package conference;

import android.content.Context;

import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.CommonPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads one page of conferences. onFinished is called once each request has ended, on every path.
 */
public class ConferenceLoader {

    public final Context context;
    public final LoadCallback callback;

    public interface LoadCallback {
        void onFinished();

        void onLoaded(List<ConferenceItem> items);

        void onError(int code, String msg);
    }

    public ConferenceLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Both values are passed through unchecked. Each call is a separate request, so overlapping
     * calls for pages 1 and 2 can report in either order.
     */
    public void load(int pageNum, int pageSize) {
        CommonPageParam param = new CommonPageParam();
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(ConferenceApi.class)
                .getConferences(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<PageItem<ConferenceItem>>>(context) {
                    @Override
                    public void onSuccess(Result<PageItem<ConferenceItem>> result) {
                        // A code of 200 with no data counts as a failure. onError then receives
                        // code 200 and the server's message, so the code alone does not
                        // distinguish it from a success.
                        if (result.getCode() == 200 && result.getData() != null) {
                            // Only the page's records are passed on; the rest of the PageItem
                            // stays here.
                            callback.onLoaded(result.getData().getRecords());
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        callback.onFinished();
                    }
                });
    }
}
