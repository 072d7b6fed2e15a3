/*
 * Fetches the list of report categories and hands it to an optional listener on the main thread.
 * Server responses are split into success or failure by their code.
 */
package app.report;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.entity.ReportType;

import app.network.RetrofitManager;

import callback.RoomListListener;

import java.util.List;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ReportTypeLoader {
    public final Context context;
    public final RoomListListener<ReportType> callback;

    public ReportTypeLoader(Context context, RoomListListener<ReportType> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadReportTypes() {
        // Unlike report submission, the Retrofit instance here is built against the API URL from
        // CloudConfig.
        RetrofitManager.getInstance(context, CloudConfig.getInstance().getApiUrl()).getRetrofit(false,false)
                .create(ReportApi.class)
                .fetchReportTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<List<ReportType>>>(context) {
                    @Override
                    public void onSuccess(Result<List<ReportType>> listResult) {
                        // Only code 200 passes the data on, and it is passed exactly as returned,
                        // with no null or empty check. Other codes reach onLoadFailed with the
                        // code and message.
                        if (listResult.getCode() == 200) {
                            if (callback != null)
                                callback.onLoadSuccess(listResult.getData());
                        } else {
                            if (callback != null)
                                callback.onLoadFailed(listResult.getCode(), listResult.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        // This runs through BaseObserver's onFinished, whichever branch onSuccess
                        // took, so the listener can end its loading state here.
                        if (callback != null)
                            callback.onLoadFinished();
                    }
                });

    }
}
