package com.amap.api.location;

/**
 * Stand-in for AMap's location SDK (not served by any registry): the location type that
 * app.bridge.LocationHolder names. No location service stands behind it.
 */
public class AMapLocation extends android.location.Location {

    public AMapLocation(String provider) {
        super(provider);
    }
}
