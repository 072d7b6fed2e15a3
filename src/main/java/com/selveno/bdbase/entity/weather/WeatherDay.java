package com.selveno.bdbase.entity.weather;

/**
 * One day's forecast: the kind of weather (e.g. "晴", "多云") and the low and high temperatures,
 * as text.
 */
public class WeatherDay {

    private String type;
    private String low;
    private String high;

    public String getType() {
        return type;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }
}
