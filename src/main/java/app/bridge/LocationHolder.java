/*
 * Keeps one LocationCallback in a lazily created shared instance, null until setCallback() runs.
 * The interface covers one-shot and continuous AMap location, state queries and uploads. Its
 * asynchronous calls answer through ResultCallback, which gets either success() with a value or
 * error() with none.
 */
package app.bridge;

import android.content.Context;

import com.amap.api.location.AMapLocation;

public class LocationHolder {

    public LocationCallback callback;

    public static LocationHolder instance;

    public static LocationHolder getInstance() {
        if (instance == null) {
            instance = new LocationHolder();
        }
        return instance;
    }

    public LocationCallback getCallback() {
        return callback;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public interface LocationCallback {
        void locateOnce(Context context, String type, ResultCallback<AMapLocation> listener);

        void stopLocation(Context context);

        void startLocation(Context context);

        void reportLocationTrack(Context context, long startTime, long endTime, String meetingId);

        boolean isLocationEnabled(Context context);

        int getLocationState(Context context);

        void uploadLocation(Context context, long interval, double distance, double accuracy, String userId, int customerId, String meetingId);

        void requestLocationCode(Context context, ResultCallback<Integer> listener);
    }

    /**
     * Generic over the result type: AMapLocation for locateOnce() and Integer for
     * requestLocationCode().
     */
    public interface ResultCallback<T> {

        void success(T result);

        void error();
    }
}
