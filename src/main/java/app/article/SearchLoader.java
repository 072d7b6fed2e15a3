/*
 * Searches articles by keyword through SearchApi.searchArticles and reports the results to a
 * SearchCallback. searchArticles builds a SearchParam from the keyword, start and size, dropping
 * one trailing administrative suffix from the keyword, then hands the request to BaseLoader.load.
 * handleResult picks onSuccess or onError by the result code, and onFinish maps to onComplete.
 */
package app.article;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.SearchParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.SearchApi;
import app.base.BaseLoader;
import app.network.RetrofitManager;

public class SearchLoader extends BaseLoader<List<Article>> {
    public final SearchCallback callback;

    /**
     * Takes the callback first and the context last, like CityLoader.
     */
    public SearchLoader(SearchCallback callback, LifecycleOwner owner, Context context) {
        super(context, owner);
        this.callback = callback;
    }

    public interface SearchCallback {
        void onSuccess(List<Article> articles);
        void onError(int errorCode, String errorMessage);
        void onComplete();
    }

    public void searchArticles(String keyword, int start, int size) {
        SearchParam param = new SearchParam();

        // Drop a trailing city, province, county or district suffix
        String title = keyword;
        // Null or empty keywords are sent as given. Only one trailing character is dropped, so a
        // keyword of length 3 ending in one of these characters is sent as its first 2, and a lone
        // suffix character becomes an empty title.
        if (keyword != null && keyword.length() > 0) {
            if (keyword.endsWith("市")
                    || keyword.endsWith("省")
                    || keyword.endsWith("县")
                    || keyword.endsWith("区")) {
                title = keyword.substring(0, keyword.length() - 1);
            }
        }

        param.setTitle(title);
        param.setSize(size);
        param.setStart(start);
        // The start and size values go into the param unchanged, without checking their range.
        load(RetrofitManager.getInstance(context)
                .getRetrofit()
                .create(SearchApi.class)
                .searchArticles(param));
    }

    @Override
    public void onFinish() {
        // The end of the request, after its answer or an error, reaches the callback as
        // onComplete.
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void handleResult(Result<List<Article>> result) {
        // Only 200 is success, and the list is passed on without a null check.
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
