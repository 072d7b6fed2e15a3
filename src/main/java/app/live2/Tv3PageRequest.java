/*
 * Fetches a tv3 tab page by id and reports it through RequestCallback. success receives the page,
 * and onFailure receives the server's code and message. onFinish reports onComplete.
 */
package app.live2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.Tv3Page;

import callback.RequestCallback;

public class Tv3PageRequest extends BaseLoader<Tv3Page> {
    public final RequestCallback<Tv3Page> callback;

    public Tv3PageRequest(Context context, LifecycleOwner owner, RequestCallback<Tv3Page> callback) {
        super(context, owner);
        this.callback = callback;
    }

    /**
     * onComplete fires when the request is over, after its result or an error.
     */
    @Override
    public void onFinish() {
        if (callback != null)
            callback.onComplete();
    }

    @Override
    public void onResult(Result<Tv3Page> result) {
        // Code 200 passes the data on without a null check.
        if (result.getCode() == 200) {
            if (callback != null)
                callback.success(result.getData());
        }else {
            if (callback != null)
                callback.onFailure(result.getCode(),result.getMsg());
        }
    }

    public void requestTv3Page(int id) {
        ElementApi api = RetrofitManager.getInstance(context).getRetrofit().create(ElementApi.class);
        // id becomes the id query parameter of the tab request.
        Observable<Result<Tv3Page>> call = api.fetchTab(id);
        execute(call);
    }
}
