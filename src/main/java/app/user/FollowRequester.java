/*
 * Sends a follow request for one user and reports the outcome to a FollowCallback, together with
 * the list position the caller supplied. follow stores userId and position in fields, sets busy
 * and hands the call to BaseLoader.request. handleResult reads those stored fields back, and
 * onFinish clears busy. While busy is set, a second follow is refused with a toast, so the stored
 * fields belong to the call in flight.
 */
package app.user;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.base.BaseLoader;
import app.network.RetrofitManager;
import app.toast.ToastUtil;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.FollowParam;
import retrofit2.Retrofit;

public class FollowRequester extends BaseLoader {

    public final FollowCallback listener;

    // Set while a request is running, cleared again when it finishes
    public boolean busy = false;
    public String userId;
    public int position;

    public interface FollowCallback {
        void onSuccess(String userId,int position);

        void onError(int code, String message);
    }

    public FollowRequester(FollowCallback listener, LifecycleOwner owner, Context context) {
        super(context, owner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        busy = false;
    }

    @Override
    public void handleResult(Result result) {
        // Any code other than 200 goes to onError with the server's code and message. The payload
        // is never read, since the raw Result type is used.
        if (result.getCode() == 200) {
            if (listener != null) {
                listener.onSuccess(userId,position);
            }
        } else {
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * Example: calling follow("u1", 3, 1) while idle stores u1 and 3, and a 200 reply then calls
     * onSuccess("u1", 3). followType goes only into the FollowParam body.
     */
    public void follow(String userId,int position,int followType) {
        if (busy) {
            ToastUtil.showToast("您操作过于频繁，请稍后再试");
            return;
        }
        busy = true;
        this.userId = userId;
        this.position = position;
        FollowParam param = new FollowParam(userId);
        param.setFollowType(followType);
        Retrofit retrofit = RetrofitManager.getInstance(context).getRetrofit();
        CircleApi circleApi = retrofit.create(CircleApi.class);
        request(circleApi.followTheme(param));
    }
}
