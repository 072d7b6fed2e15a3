/*
 * Deletes face swap tasks by id in one request and reports start, success or failure to a
 * Listener. deleteTasks sends the id list as the body of an HTTP DELETE and hands the request to
 * BaseLoader.subscribe. The raw BaseLoader type matches the Result reply, which carries no data.
 */
package app.data2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;
import app.network.RetrofitManager;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class FaceSwapTaskDeleter extends BaseLoader {

    public final Listener listener;

    public FaceSwapTaskDeleter(Context context, LifecycleOwner lifecycleOwner, Listener listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void onResult(Result result) {
        // Only the status code counts. Any data in the reply is ignored, and a non-200 code goes
        // to onError with the server's message.
        if (result.getCode() == 200) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public void deleteTasks(List<String> taskIdList) {
        Observable<Result> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(ServiceApi.class)
                .deleteFaceSwapTasks(taskIdList);
        subscribe(observable);
    }

    public interface Listener {
        void onStarted();
        void onSuccess();
        void onError(int code, String msg);
    }

}
