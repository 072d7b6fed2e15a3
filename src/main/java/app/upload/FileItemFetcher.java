/*
 * Looks up one file record by id and divCol through UploadApi.fetchFileItem. The request runs on
 * an IO thread, its result is delivered on the main thread, and the outcome goes to the
 * FileItemCallback supplied at construction.
 */
package app.upload;

import android.content.Context;

import app.network.RetrofitManager;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.FileItem;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class FileItemFetcher {

    public interface FileItemCallback {
        void onSuccess(FileItem fileItem);

        void onFailure(int code, String msg);
    }

    public Context context;

    public FileItemCallback listener;

    public FileItemFetcher(Context context, FileItemCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call starts its own request. If the listener is null, results are dropped.
     */
    public void fetchFileItem(String id, String divCol) {
        RetrofitManager.getInstance(context).getRetrofit()
                .create(UploadApi.class)
                .fetchFileItem(id, divCol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<FileItem>>(context) {
                    // Only onSuccess and onFinished are overridden, so transport and parse errors
                    // are left to BaseObserver and never reach the listener.
                    @Override
                    public void onSuccess(Result<FileItem> result) {
                        // A code other than 200 and missing data both count as failure. For
                        // example, code 200 with null data reaches onFailure(200, msg).
                        if (result.getCode() != 200 || result.getData() == null) {
                            if (listener != null) {
                                listener.onFailure(result.getCode(), result.getMsg());
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess(result.getData());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }
}
