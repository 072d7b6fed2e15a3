/*
 * Helpers for invitation state and point missions. `syncMissions` replaces the local mission table
 * from the server. `completeTask` and `completeTaskOfType` check that local copy, report a
 * completion to the server and write the updated count back. Because the local row decides whether
 * a request is sent, mission data must be synced before completions are reported.
 * `refreshInviteState` stores the server's invite eligibility flag in the "invite" preferences.
 */
package integral;

import io.reactivex.rxjava3.core.MaybeObserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.disposables.Disposable;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.List;

import config.AppConfig;
import integral.data.IntegralRepository;
import integral2.MissionToast;
import app.network.RetrofitManager;
import app.toast.ToastUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class IntegralTaskHelper {

    /**
     * Only code 200 updates the stored flag, so on other codes the previous value stays.
     */
    public static void refreshInviteState(Context context, String deviceCode) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(InviteApi.class)
                .checkCanBeInvited(deviceCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Boolean>>(context) {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(Result<Boolean> data) {
                        if (data.getCode() == 200) {
                            context.getSharedPreferences("invite", Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("canBeInvited", data.getData())
                                    .apply();
                        }
                    }
                });
    }

    /**
     * Uses completion type 1. Callers that need another type call `completeTaskOfType`.
     */
    public static void completeTask(Context context, long id, String aid, String divcol) {
        completeTaskOfType(context, id, aid, divcol, 1);
    }

    public static void completeTaskOfType(Context context, long id, String aid, String divcol, int type) {
        // When no user is logged in, the call returns before any lookup or request.
        if (!AppConfig.getInstance(context).isLoggedIn()) return;
        IntegralRepository repository = new IntegralRepository(context);
        // A `Maybe` from the local store: when no config has this id, `onComplete` fires and
        // nothing is sent.
        repository.getById(id)
                .subscribeOn(Schedulers.io())
                .subscribe(new MaybeObserver<IntegralConfig>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(IntegralConfig data) {
                        // An already completed mission sends no request. Type 4 still shows the
                        // share confirmation, so sharing always gives feedback.
                        if (data.getCompleted()) {
                            if (data.getType() == 4) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("分享成功");
                                    }
                                });
                            }
                            return;
                        }
                        RetrofitManager.getInstance(context).getRetrofit(false, false)
                                .create(IntegralApi.class)
                                .completeMission((int) id, aid, divcol, type)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Result<Integer>>(context) {
                                    @Override
                                    public void onFinished() {

                                    }

                                    @Override
                                    public void onSuccess(Result<Integer> result) {
                                        if (result.getCode() == 200) {
                                            MissionToast.showMissionToast(context, data.getTitle() + "完成", "积分+" + String.valueOf(result.getData()));
                                            // Counts one more completion. For example, 2 done with
                                            // a limit of 3 becomes 3, which equals the limit, so
                                            // the mission is marked completed.
                                            data.setCompleteNum(data.getCompleteNum() + 1);
                                            // Compares the values with `equals`, because comparing
                                            // boxed integers with `==` would compare object
                                            // identity.
                                            if (data.getCompleteNum().equals(data.getToplimit())) {
                                                data.setCompleted(true);
                                            }
                                            // Writes the updated row back, so later calls see the
                                            // new count and completed state.
                                            repository.insertAll(data);
                                        } else if (result.getCode() == 205) {
                                            data.setCompleted(true);
                                            data.setCompleteNum(data.getToplimit());
                                            repository.insertAll(data);
                                            if (data.getType() == 4) {
                                                ToastUtil.showToast("分享成功");
                                            }
                                        }
                                    }
                                });
                    }

                    // Lookup errors are dropped, so the caller gets no signal that the completion
                    // was not sent.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replaces all local mission configs with the server list. This only happens on code 200, so a
     * failed request leaves the old rows in place.
     */
    public static void syncMissions(Context context) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(IntegralApi.class)
                .getMissions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<IntegralConfig>>>(context) {
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(Result<List<IntegralConfig>> data) {
                        if (data.getCode() == 200) {
                            IntegralRepository integralRepository = new IntegralRepository(context);
                            // Clears before inserting, so missions removed on the server also
                            // disappear locally.
                            integralRepository.clearAll();
                            // Copies the list into an array for the varargs insert.
                            IntegralConfig[] configs = new IntegralConfig[data.getData().size()];
                            data.getData().toArray(configs);
                            integralRepository.insertAll(configs);
                        }
                    }
                });
    }

}
