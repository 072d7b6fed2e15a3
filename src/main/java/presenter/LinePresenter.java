/*
 * Fetches one element by id and hands it, or the server's code and message, to the listener. load
 * hands the element request to BaseLoader's request method, and onResult is the override that
 * turns an answer into listener calls.
 */
package presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;

import app.base.BaseLoader;
import app.network.RetrofitManager;
import region.presenter.ElementApi;

/**
 * Loads a single element, such as the picture line on top of a list, by its id.
 */
public class LinePresenter extends BaseLoader<Element> {

    public interface LineListener {
        void onLoaded(Element element);

        void onError(int code, String msg);
    }

    public final LineListener listener;

    public LinePresenter(Context context, LifecycleOwner owner, LineListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    public void load(String elemId) {
        ElementApi api = RetrofitManager.getInstance(context).getRetrofit(false, false)
                .create(ElementApi.class);
        request(api.getElementInfo(elemId));
    }

    @Override
    public void onResult(Result<Element> result) {
        if (listener == null) {
            return;
        }
        // A 200 answer without data goes to onError with code 200 rather than being reported as a
        // loaded element.
        if (result.getCode() == 200 && result.getData() != null) {
            listener.onLoaded(result.getData());
        } else {
            listener.onError(result.getCode(), result.getMsg());
        }
    }
}
