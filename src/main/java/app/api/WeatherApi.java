/*
 * Retrofit declaration for the weather endpoint, which takes a city and an integer type as query
 * parameters and returns a wrapped Weather result.
 */
package app.api;

import io.reactivex.rxjava3.core.Observable;

import com.selveno.bdbase.entity.weather.Weather;
import com.selveno.bdconnector.entity.Result;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Weather 天气API。
 */
public interface WeatherApi {
    @GET("facade/app/elements/weather")
    Observable<Result<Weather>> getWeather(@Query("city") String city, @Query("type") int type);
}
