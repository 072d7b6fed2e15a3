/*
 * Requests the app style number from the style endpoint on an IO thread. Back on the main thread,
 * it stores the number through ThemeStore when the result code is 200. Any other code leaves the
 * saved theme as it was, and onFinished does nothing.
 */
package app.api;

import android.content.Context;

import app.network.RetrofitManager;
import app.theme3.ThemeStore;

import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class AppStyleLoader {
    public static void fetchAppStyle(final Context context) {
        RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(StyleApi.class)
                .getAppStyle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Integer>>(context) {
                    @Override
                    public void onSuccess(Result<Integer> r) {
                        if (r.getCode().intValue() == 200) {
                            ThemeStore.saveThemeType(r.getData(), context);
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }
}
