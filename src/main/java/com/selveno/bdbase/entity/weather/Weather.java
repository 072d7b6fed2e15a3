package com.selveno.bdbase.entity.weather;

/**
 * A city's weather as the backend sends it: today's forecast.
 */
public class Weather {

    private WeatherDay weather;

    public WeatherDay getWeather() {
        return weather;
    }
}
