/*
 * Submits a new face swap task and reports the server's reply. createTask sends the Faceswap
 * description through BaseLoader.subscribe. onResult passes the returned string to
 * Listener.onSuccess on code 200, and otherwise passes the code and message to onError. Nothing is
 * reported at start.
 */
package app.data2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;
import app.network.RetrofitManager;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Faceswap;

public class FaceSwapTaskCreator extends BaseLoader<String> {

    public final Listener listener;

    public FaceSwapTaskCreator(Context context, LifecycleOwner lifecycleOwner, Listener listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Result<String> result) {
        if (result.getCode() == 200) {
            if (listener != null) {
                // The data is forwarded as is, so onSuccess can receive null when a 200 reply has
                // no data.
                listener.onSuccess(result.getData());
            }
        } else {
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public void createTask(Faceswap task) {
        Observable<Result<String>> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(ServiceApi.class)
                .createFaceSwapTask(task);
        subscribe(observable);
    }

    public interface Listener {
        void onSuccess(String taskId);
        void onError(int code, String msg);
    }
}
