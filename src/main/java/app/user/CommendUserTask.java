/*
 * Loads a page of recommended users and hands their records to a CommendUserCallback.
 * loadCommendUsers checks the network, fills a CommendUserNewParam with the page values and the
 * device id, and passes the call to BaseLoader's execute. handleResult unwraps the PageItem to its
 * record list and drops the total.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.base.BaseLoader;

import app.network.RetrofitManager;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CommendUser;
import com.selveno.bdprofile.entity.CommendUserNewParam;

import utils.DeviceInfo;

import debug.DebugLog;

import retrofit2.Retrofit;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class CommendUserTask extends BaseLoader<PageItem<CommendUser>> {
    public final CommendUserCallback callback;

    public CommendUserTask(Context ctx, LifecycleOwner owner, CommendUserCallback callback) {
        super(ctx, owner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (callback != null) callback.onFinish();
    }

    @Override
    public void handleResult(Result<PageItem<CommendUser>> result) {
        // Null data counts as an error, so getRecords is never called on null.
        if(result.getCode()==200 && result.getData()!=null){
            if (callback != null) callback.onSuccess(result.getData().getRecords());
        }else{
            if (callback != null) callback.onError(result.getCode(),result.getMsg());
        }
    }

    public interface CommendUserCallback{
        void onSuccess(List<CommendUser> users);
        void onError(int code,String msg);
        void onFinish();
    }

    public void loadCommendUsers(int pageNum, int pageSize) {
        // Without a network the method returns silently: no request is sent and no callback method
        // is called.
        if(!DebugLog.checkNetwork(context)) {
            return;
        }

        Retrofit retrofit= RetrofitManager.getInstance(context).getRetrofit();
        CircleApi circleApi=retrofit.create(CircleApi.class);

        CommendUserNewParam param=new CommendUserNewParam();
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        // Recommendations are keyed to the device id, which is sent in the certificatesNum field.
        param.setCertificatesNum(DeviceInfo.getDeviceId(context,false));
        Observable<Result<PageItem<CommendUser>>> call=circleApi.recommendUsers(param);

        execute(call);
    }
}
