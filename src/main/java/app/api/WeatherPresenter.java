/*
 * Loads weather for a city through WeatherApi and reports to a WeatherCallback on the main thread.
 * It also maps a weather description to an icon resource. A response counts as success only when
 * its code is 200 and it carries data; otherwise onError receives the code and message. The
 * callback may be null, in which case results are dropped.
 */
package app.api;

import android.content.Context;

import app.network.RetrofitManager;

import com.selveno.bdbase.R;
import com.selveno.bdbase.entity.weather.Weather;
import com.selveno.bdconnector.BaseObserver;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 天气Presenter。
 */
public class WeatherPresenter {
    public final Context context;
    public final WeatherCallback callback;

    public WeatherPresenter(Context context, WeatherCallback callback) {
        this.context = context;
        this.callback = callback;
    }



    /**
     * Checks run in order and the first match wins, so compound terms must come before their
     * parts. A sleet text also contains the rain and snow characters. "小雨转多云" yields the overcast
     * icon because cloudy is tested before rain. Null or unmatched text falls back to the
     * fine-weather icon.
     */
    public int iconForWeather(String weather) {
        if (weather == null) return R.mipmap.weather_fine_icon;
        if (weather.contains("雨夹雪")) return R.mipmap.weather_sleet_icon;
        if (weather.contains("多云")) return R.mipmap.weather_overcast_icon;
        if (weather.contains("霾")) return R.mipmap.weather_haze_icon;
        if (weather.contains("雾")) return R.mipmap.weather_frog_icon;
        if (weather.contains("雨")) return R.mipmap.weather_rain_icon;
        if (weather.contains("雪")) return R.mipmap.weather_snow_icon;
        if (weather.contains("风")) return R.mipmap.weather_wind_iocn;
        if (weather.contains("阴")) return R.mipmap.weather_cloud_icon;
        return R.mipmap.weather_fine_icon;
    }
    public void loadWeather(String city, int type) {
        RetrofitManager.getInstance(context)
                .getRetrofit(false, false)
                .create(WeatherApi.class)
                .getWeather(city, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Result<Weather>>(context) {
                    @Override
                    public void onSuccess(Result<Weather> r) {
                        // A 200 code with no data is still routed to onError.
                        if (r.getCode().intValue() != 200 || r.getData() == null) {
                            if (callback != null) callback.onError(r.getCode(), r.getMsg());
                        } else {
                            if (callback != null) callback.onSuccess(r.getData());
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    public interface WeatherCallback {
        void onSuccess(Weather weather);
        void onError(int code, String msg);
    }
}
