/*
 * Posts the PdfData through the PdfDataApi service built from RetrofitManager's Retrofit, with the
 * call run on an IO thread and the outcome delivered on the main thread to the SaveCallback given
 * at construction. Only a Result whose code is 200 counts as success. Any other Result code goes
 * to onFailure with its message, and network, parse and other errors arrive there as code -1.
 */
package app.pdfdata;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.PdfData;

/**
 * Saves an edited PDF document field to the server and tells the callback the outcome on the main
 * thread.
 */
public class PdfDataSaver {

    public interface SaveCallback {
        void onFailure(int code, String msg);

        void onSuccess();
    }

    public final Context context;
    public final SaveCallback callback;

    public PdfDataSaver(Context context, SaveCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void save(PdfData data) {
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(PdfDataApi.class)
                .save(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result>(context) {
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            callback.onSuccess();
                        } else {
                            // A server answer such as code 500 with its message reaches
                            // onFailure(500, msg) unchanged.
                            callback.onFailure(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // Every failure that did not come from a server Result uses -1, so it
                        // never clashes with a server code.
                        callback.onFailure(-1, msg);
                    }

                    @Override
                    public void onConnectError() {
                        callback.onFailure(-1, "网络异常");
                    }

                    @Override
                    public void onParseError() {
                        callback.onFailure(-1, "请求异常");
                    }

                    // Left empty, so the callback gets no separate end-of-request call beyond
                    // success or failure.
                    @Override
                    public void onFinished() {
                    }
                });
    }
}
