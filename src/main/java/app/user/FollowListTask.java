/*
 * Loads one page of the users a user follows, with an extra userName query, and reports the
 * records with the total. loadFollows builds the followUsers call and passes it to BaseLoader's
 * execute. handleResult unpacks the PageItem for the FollowListCallback, and onFinish relays the
 * end of the request.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.base.BaseLoader;

import app.network.RetrofitManager;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.UserSimple;

import retrofit2.Retrofit;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class FollowListTask extends BaseLoader<PageItem<UserSimple>> {
    public final FollowListCallback callback;

    public FollowListTask(Context context, LifecycleOwner owner, FollowListCallback callback) {
        super(context, owner);
        this.callback=callback;
    }

    @Override
    public void onFinish() {
        if(callback!=null) callback.onFinish();
    }

    @Override
    public void handleResult(Result<PageItem<UserSimple>> result) {
        // Null data is routed to onError, which keeps the PageItem accesses below from failing on
        // null. The code and message come straight from the Result.
        if(result.getCode()==200 && result.getData()!=null){
            if (callback != null) callback.onSuccess(result.getData().getRecords(),result.getData().getTotal());
        }else{
            if (callback != null) callback.onError(result.getCode(),result.getMsg());
        }
    }

    public interface FollowListCallback {
        void onSuccess(List<UserSimple> users,int total);
        void onError(int code,String msg);
        void onFinish();
    }

    /**
     * userName is passed unchanged and may be null; Retrofit leaves out a query parameter whose
     * value is null.
     */
    public void loadFollows(String uid,int pageNum, int pageSize, String userName) {
        Retrofit retrofit= RetrofitManager.getInstance(context).getRetrofit();
        CircleApi circleApi=retrofit.create(CircleApi.class);
        Observable<Result<PageItem<UserSimple>>> call=circleApi.followUsers(uid,pageNum,pageSize,userName);
        execute(call);
    }
}
