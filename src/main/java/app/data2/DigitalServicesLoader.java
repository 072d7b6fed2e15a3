/*
 * Fetches the top digital services list from the rankings endpoint and hands it to a
 * RoomListListener. loadTopServices passes the request to BaseLoader.subscribe, and onResult then
 * routes the reply by its code. The listener hears nothing at start, because onStart is empty.
 */
package app.data2;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseLoader;
import callback.RoomListListener;
import app.network.RetrofitManager;

import com.selveno.bdconnector.CloudConfig;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.DigitalServices;

import java.util.List;

public class DigitalServicesLoader extends BaseLoader<List<DigitalServices>> {

    public final RoomListListener<DigitalServices> callback;

    public DigitalServicesLoader(Context context, LifecycleOwner lifecycleOwner, RoomListListener<DigitalServices> callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Result<List<DigitalServices>> result) {
        // Only the code is checked, so a 200 reply with null data reaches onLoaded as null.
        // ArticleRollLoader treats that same case as an error.
        if(result.getCode() == 200 ) {
            if (callback != null) {
                callback.onLoaded(result.getData());
            }
        } else {
            if (callback != null) {
                callback.onError(result.getCode(), result.getMsg());
            }
        }
    }


    /**
     * Always requests 10 entries, and uses a different base URL from the other loaders in this
     * package: the rankings' host, which is the app's host (app.host) here.
     */
    public void loadTopServices() {
        // The host gets an https scheme and a trailing slash, because Retrofit needs a base URL
        // that ends in a slash before it can resolve relative paths.
        Observable<Result<List<DigitalServices>>> observable = RetrofitManager.getInstance(context, "https://" + CloudConfig.getInstance().getHost() + "/")
                .getRetrofit(false, false)
                .create(ServiceApi.class)
                .getTopServices(10);
        subscribe(observable);
    }
}
