/*
 * Loads one page of a user's fans and reports the records together with the server's total count.
 * loadFans builds the fansUsers call from the uid and paging values and passes it to BaseLoader's
 * execute. handleResult, a BaseLoader override, unpacks the PageItem for the UserListCallback.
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

public class FansListTask extends BaseLoader<PageItem<UserSimple>> {
    public final UserListCallback callback;

    public FansListTask(Context context, LifecycleOwner owner, UserListCallback callback) {
        super(context, owner);
        this.callback=callback;
    }

    @Override
    public void onFinish() {
        if(callback!=null) callback.onFinish();
    }

    @Override
    public void handleResult(Result<PageItem<UserSimple>> result) {
        // A 200 reply with null data goes to onError, so onSuccess only ever gets a real
        // PageItem's records and total. A caller can compare the total with the pages loaded so
        // far.
        if(result.getCode()==200 && result.getData()!=null){
            if (callback != null) callback.onSuccess(result.getData().getRecords(),result.getData().getTotal());
        }else{
            if (callback != null) callback.onError(result.getCode(),result.getMsg());
        }
    }

    public interface UserListCallback{
        void onSuccess(List<UserSimple> users,int total);
        void onError(int code,String msg);
        void onFinish();
    }

    public void loadFans(String uid,int pageNum, int pageSize) {
        Retrofit retrofit= RetrofitManager.getInstance(context).getRetrofit();
        CircleApi circleApi=retrofit.create(CircleApi.class);
        Observable<Result<PageItem<UserSimple>>> call=circleApi.fansUsers(uid,pageNum,pageSize);
        execute(call);
    }
}
