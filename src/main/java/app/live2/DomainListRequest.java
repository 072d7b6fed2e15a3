/*
 * Fetches the domains of a group and reports them through DomainListCallback. requestDomains
 * builds the Retrofit service and passes the observable to the inherited execute. The onStart and
 * onResult overrides forward to the callback whenever one was given.
 */
package app.live2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitManager;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.Domain;

import java.util.List;

public class DomainListRequest extends BaseLoader<List<Domain>> {
    public final DomainListCallback callback;

    public DomainListRequest(Context context, LifecycleOwner owner, DomainListCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    /**
     * onStart is delivered when the request starts, before onResult.
     */
    @Override
    public void onStart() {
        if (callback != null)
            callback.onStart();
    }

    @Override
    public void onResult(Result<List<Domain>> result) {
        // Code 200 passes the data on without a null check; any other code reaches onFailure with
        // the server's code and message.
        if (result.getCode() == 200) {
            if (callback != null)
                callback.onSuccess(result.getData());
        } else {
            if (callback != null)
                callback.onFailure(result.getCode(), result.getMsg());
        }
    }

    public void requestDomains(String entry) {
        ProgramDomainApi api = RetrofitManager.getInstance(context).getRetrofit()
                .create(ProgramDomainApi.class);
        // entry is sent as the groupId query parameter, and shows is fixed at 1.
        Observable<Result<List<Domain>>> call = api.fetchGroupDomains(entry, 1);
        execute(call);
    }

    public interface DomainListCallback {
        void onStart();

        void onSuccess(List<Domain> data);

        void onFailure(int code, String msg);
    }
}
