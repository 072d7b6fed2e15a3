/*
 * Fetches a single circle theme by id and divcol through CircleApi.getTheme, running the request
 * on the IO scheduler and delivering the result on the main thread. A 200 response passes the
 * CircleTheme to the RequestCallback's success, any other code passes code and message to error,
 * and a null listener drops both.
 */
package app.circle;

import android.content.Context;

import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;

import app.network.RetrofitManager;
import callback.RequestCallback;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ThemeLoader {
    public final Context context;
    public final RequestCallback<CircleTheme> listener;

    public ThemeLoader(Context context,RequestCallback<CircleTheme> listener){
        this.context = context;
        this.listener = listener;
    }

    public void loadTheme(String themeId,String divcol){
        RetrofitManager.getInstance(context).getRetrofit(false,false)
                .create(CircleApi.class)
                .getTheme(themeId,divcol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<CircleTheme>>(context) {
                    @Override
                    public void onSuccess(Result<CircleTheme> result) {
                        // Connection and other request failures are not overridden here, so they
                        // stay with BaseObserver's default handling and never reach the listener.
                        if(result.getCode() == 200){
                            if(listener!=null) listener.success(result.getData());
                        }else{
                            if(listener!=null) listener.error(result.getCode(),result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }


                });
    }
}
