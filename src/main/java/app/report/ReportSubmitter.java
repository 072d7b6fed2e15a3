/*
 * Sends a filled-in report to the server and passes the outcome to an optional callback on the
 * main thread.
 */
package app.report;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.entity.SendReportParam;

import guard.SubmitGuard;

import app.network.RetrofitManager;

import callback.CertCallback;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ReportSubmitter {
    public final Context context;
    public final CertCallback listener;

    public ReportSubmitter(Context context, CertCallback callback) {
        this.context = context;
        this.listener = callback;
    }

    public void submitReport(SendReportParam reportParam) {
        // When the guard refuses, the method returns without sending any request or calling back,
        // so the listener hears nothing, not even onSubmitFinished.
        if (!SubmitGuard.getInstance().canSubmit()) {
            return;
        }

        // The network call runs on the io scheduler and results are delivered on the Android main
        // thread, so listener methods may touch views.
        RetrofitManager.getInstance(context).getRetrofit(false,false)
                .create(ReportApi.class)
                .saveReport(reportParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result listResult) {
                        // The server's own code, not the HTTP status, decides the outcome. Only
                        // 200 counts as success; any other code goes to onSubmitFailed with the
                        // server's message.
                        if (listResult.getCode() == 200) {
                            if (listener != null)
                                listener.onSubmitSuccess();
                        } else {
                            if (listener != null)
                                listener.onSubmitFailed(listResult.getCode(), listResult.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        if (listener != null)
                            listener.onSubmitFinished();
                    }
                });

    }
}
