/*
 * Fetches search suggestions for a keyword and reports start, result or error to a Listener.
 * loadSuggestions builds the request from ServiceApi and passes it to BaseLoader.subscribe.
 * onStart and onResult forward to the listener, and no end-of-request hook is overridden.
 */
package app.data2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;
import app.network.RetrofitManager;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class SearchSuggestLoader extends BaseLoader<List<String>> {

    public final Listener listener;

    public SearchSuggestLoader(Context context, LifecycleOwner lifecycleOwner, Listener listener) {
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
    public void onResult(Result<List<String>> result) {
        // equals(200) boxes the literal, so it matches code 200 just as == does elsewhere. A 200
        // reply with null data still goes to onError, carrying code 200.
        if (result.getCode().equals(200) && result.getData() != null) {
            if (listener != null) {
                listener.onSuccess(result.getData());
            }
        } else {
            if (listener != null) {
                listener.onError(result.getCode(), result.getMsg());
            }
        }
    }

    public void loadSuggestions(String keyword) {
        Observable<Result<List<String>>> observable = RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(ServiceApi.class)
                .getSuggestions(keyword);
        subscribe(observable);
    }


    public interface Listener {
        void onStarted();
        void onError(int code, String msg);
        void onSuccess(List<String> result);
    }

}
