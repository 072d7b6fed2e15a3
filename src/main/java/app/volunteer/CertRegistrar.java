/*
 * Sends a volunteer registration through CertApi and reports the outcome to a CertCallback, which
 * may be null.
 */
package app.volunteer;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.RetrofitManager;
import callback.CertCallback;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.CertParam;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CertRegistrar {
    public final Context context;
    public final CertCallback callback;

    public CertRegistrar(Context context, CertCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void register(CertParam param) {
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callback may touch views.
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(CertApi.class)
                .register(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        // Only code 200 counts as success; any other code reaches onError with the
                        // server's code and message.
                        if (result.getCode() == 200) {
                            if (callback != null) callback.onSuccess();
                        } else {
                            if (callback != null) callback.onError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        if (callback != null) callback.onFinished();
                    }
                });
    }
}
