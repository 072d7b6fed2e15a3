/*
 * Fetches the cities of one province through SearchApi.getCities and reports them to a
 * CityCallback. loadCities wraps the province id in a CityParam and hands the request to
 * BaseLoader.load. handleResult then picks onSuccess or onError by the result code.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.CityItem;
import com.selveno.bdarticles.entity.CityParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.SearchApi;
import app.base.BaseLoader;
import app.network.RetrofitManager;

public class CityLoader extends BaseLoader<List<CityItem>> {
    public final CityCallback callback;

    /**
     * Takes the callback first and the context last, the reverse of the loaders whose constructors
     * start with the context.
     */
    public CityLoader(CityCallback callback, LifecycleOwner owner, Context context) {
        super(context, owner);
        this.callback = callback;
    }

    public interface CityCallback {
        void onSuccess(List<CityItem> cities);
        void onError(int errorCode, String errorMessage);
    }

    public void loadCities(int provinceId) {
        load(RetrofitManager.getInstance(context)
                .getRetrofit()
                .create(SearchApi.class)
                .getCities(new CityParam(provinceId)));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void handleResult(Result<List<CityItem>> result) {
        // Code 200 passes the list unchecked, so it may be null. Other codes go to onError with
        // the server's message.
        if (result.getCode() == 200) {
            if (callback != null) {
                callback.onSuccess(result.getData());
            }
        } else {
            if (callback != null) {
                callback.onError(result.getCode(), result.getMsg());
            }
        }
    }
}
