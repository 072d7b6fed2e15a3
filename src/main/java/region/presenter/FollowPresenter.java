/*
 * Sends follow requests for a region and reports the outcome to a FollowListener on the main
 * thread. follow sets the inProgress flag, builds the call and passes it to subscribeResult, which
 * chooses an AutoDispose-bound subscription when a LifecycleOwner exists and a plain one
 * otherwise. Both paths send code 200 to onFollowed and any other code to onError, and their
 * onFinished clears the flag through resetFlag. A second follow while one is running is refused
 * with a toast instead of a request.
 */
package region.presenter;

import io.reactivex.rxjava3.core.Observable;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;
import app.toast.ToastUtil;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.FollowParam;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FollowPresenter {

    public FollowListener listener;
    public Context context;
    /**
     * Guards follow against overlapping requests; only resetFlag with FOLLOW clears it, when
     * BaseObserver reports the request finished.
     */
    public boolean inProgress = false;

    public final LifecycleOwner owner;

    public FollowPresenter(FollowListener listener, LifecycleOwner owner, Context context){
        this.listener = listener;
        this.context = context;
        this.owner = owner;
        // ToastUtil is given the context here so follow can show its throttle toast without one
        // being passed.
        ToastUtil.setAppContext(context);
    }

    /**
     * followType travels to the server inside FollowParam, but the listener is always told
     * FollowType.FOLLOW, whatever followType was.
     */
    public void follow(String regionId, int position, int followType) {
        if (inProgress) {
            ToastUtil.showToast("您操作过于频繁，请稍后再试");
            return;
        }
        inProgress = true;
        FollowApi api = RetrofitManager.getInstance(context).
                getRetrofit(false, false).create(FollowApi.class);
        FollowParam param = new FollowParam(regionId);
        param.setFollowType(followType);
        Observable<Result> call = api.follow(param);
        subscribeResult(call, FollowType.FOLLOW, regionId, position);
    }

    /**
     * A null owner picks the path with no lifecycle scope, so that subscription lives until the
     * request itself ends.
     */
    public final void subscribeResult(Observable<Result> call, FollowType type, String regionId, int position){
        if (owner == null){
            subscribeWithoutLifecycle(call, type, regionId, position);
        }else {
            subscribeWithLifecycle(call, type, regionId, position);
        }
    }

    /**
     * Same handling as subscribeWithLifecycle; only the lack of AutoDispose differs, so a change
     * to one observer should be made in the other too.
     */
    public final void subscribeWithoutLifecycle(Observable<Result> call, FollowType type, String regionId, int position){
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200){
                            notifySuccess(type, regionId, position);
                        }else {
                            reportError(result);
                        }
                    }

                    @Override
                    public void onFinished() {
                        resetFlag(type);
                    }
                });
    }

    public final void subscribeWithLifecycle(Observable<Result> call, FollowType type, String regionId, int position){
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200){
                            notifySuccess(type, regionId, position);
                        }else {
                            reportError(result);
                        }
                    }

                    @Override
                    public void onFinished() {
                        resetFlag(type);
                    }
                });
    }

    public final void notifySuccess(FollowType type, String regionId, int position){
        if (listener!= null){
            listener.onFollowed(type, regionId, position);
        }
    }

    /**
     * Only FOLLOW has a flag to clear; COLLECT and APPROVE are accepted but change nothing.
     */
    public final void resetFlag(FollowType type){
        switch (type){
            case FOLLOW:
                inProgress = false;
                break;
            case COLLECT:
                break;
            case APPROVE:
                break;
        }
    }

    /**
     * Non-200 codes reach the listener as they came, with the server's message.
     */
    public final void reportError(Result result){
        if (listener!= null){
            listener.onError(result.getCode(), result.getMsg());
        }
    }

    public interface FollowListener{
        void onFollowed(FollowType type,String previewId, int position);

        void onError(int code, String msg);
    }

    /**
     * follow only ever produces FOLLOW; the other two values only matter to resetFlag.
     */
    public enum FollowType{
        APPROVE,
        COLLECT,
        FOLLOW
    }
}
