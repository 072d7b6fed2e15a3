/*
 * Fetches the face key from CertApi and stores it in FaceKeyStore; no caller is told the outcome.
 */
package app.volunteer;

import android.content.Context;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.OcrSecret;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.RetrofitManager;
import facekey.FaceKeyStore;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FaceKeyLoader {
    public final Context context;

    public FaceKeyLoader(Context context) {
        this.context = context;
    }

    public void loadFaceKey() {
        // The request runs on the io scheduler and the saving happens on the main thread.
        RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(CertApi.class)
                .getFaceKey()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<OcrSecret>>(context) {
                    @Override
                    public void onSuccess(Result<OcrSecret> result) {
                        // Any code other than 200 is dropped without a trace; on 200 the data,
                        // even if null, is saved as returned.
                        if (result.getCode() != 200) return;
                        OcrSecret faceKey = result.getData();
                        FaceKeyStore.saveFaceKey(context, faceKey);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }
}
