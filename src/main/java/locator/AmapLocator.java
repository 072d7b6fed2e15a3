package locator;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Continuous location for one caller, delivered as AMapLocation with its address filled in by
 * reverse geocoding. Fixes come from the platform LocationManager (network provider when enabled,
 * else GPS) every interval ms. The listener is called on the main thread; locationError is called
 * when no provider is enabled or the location permission is missing.
 */
public class AmapLocator {

    /**
     * Default time between fixes, 2 s.
     */
    public static final long DEFAULT_INTERVAL = 2000;
    public static final int NOTIFICATION_ID = 0x10c;

    public final Context context;
    public final String tag;
    public final LocationManager locationManager;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor();
    public long interval = DEFAULT_INTERVAL;
    public Notification notification;
    public AmapLocateListener listener;
    public boolean started = false;
    public boolean destroyed = false;

    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private AmapLocator(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * tag names the caller the fixes are for.
     */
    public static AmapLocator create(Context context, String tag) {
        return new AmapLocator(context, tag);
    }

    /**
     * Time between fixes in ms; takes effect at the next start.
     */
    public AmapLocator setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Keeps locating in the background: when the locator runs in a Service, that service is made
     * a foreground service with this notification while locating.
     */
    public AmapLocator setNotification(Notification notification) {
        this.notification = notification;
        return this;
    }

    public void setListener(AmapLocateListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener.
     */
    public void setLocateListener(AmapLocateListener listener) {
        setListener(listener);
    }

    /**
     * Starts the updates; the last known fix of the provider, if any, is delivered first.
     */
    @SuppressLint("MissingPermission")
    public void start() {
        if (destroyed || started) return;
        String provider = pickProvider();
        if (provider == null) {
            notifyError();
            return;
        }
        try {
            if (notification != null && context instanceof Service) {
                ((Service) context).startForeground(NOTIFICATION_ID, notification);
            }
            locationManager.requestLocationUpdates(provider, interval, 0, locationListener, Looper.getMainLooper());
            started = true;
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            if (!started && notification != null && context instanceof Service) {
                ((Service) context).stopForeground(true);
            }
            notifyError();
        }
    }

    /**
     * Same as start.
     */
    public void startLocate() {
        start();
    }

    /**
     * Same as start.
     */
    public void startLocation() {
        start();
    }

    public void stop() {
        if (!started) return;
        started = false;
        locationManager.removeUpdates(locationListener);
        if (notification != null && context instanceof Service) {
            ((Service) context).stopForeground(true);
        }
    }

    /**
     * Same as stop.
     */
    public void stopLocate() {
        stop();
    }

    /**
     * Same as stop.
     */
    public void stopLocation() {
        stop();
    }

    /**
     * Stops and frees the locator; it cannot be started again.
     */
    public void destroy() {
        stop();
        destroyed = true;
        listener = null;
        geocodeExecutor.shutdownNow();
    }

    /**
     * Same as destroy.
     */
    public void release() {
        destroy();
    }

    private String pickProvider() {
        if (locationManager == null) return null;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    /**
     * Fills the address on a background thread (the geocoder blocks), then calls the listener on
     * the main thread. Without a geocoder result the address parts stay empty; the area code
     * (adCode) is the one the geocoder's address carries in its extras under "adcode".
     */
    private void deliver(final Location location) {
        if (destroyed) return;
        geocodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = new AMapLocation(location);
                fillAddress(result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started && listener != null) {
                            listener.locationChange(result);
                        }
                    }
                });
            }
        });
    }

    private void fillAddress(AMapLocation result) {
        if (!Geocoder.isPresent()) return;
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(result.getLatitude(), result.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) return;
            Address address = addresses.get(0);
            result.setCountry(orEmpty(address.getCountryName()));
            result.setProvince(orEmpty(address.getAdminArea()));
            String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            result.setCity(orEmpty(city));
            result.setDistrict(orEmpty(address.getSubLocality()));
            result.setStreet(orEmpty(address.getThoroughfare()));
            result.setNumber(orEmpty(address.getSubThoroughfare()));
            result.setPoiName(orEmpty(address.getFeatureName()));
            // the area's administrative code (e.g. 210100), where the geocoder gives it
            result.setAdCode(address.getExtras() == null ? "" : orEmpty(address.getExtras().getString("adcode")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private void notifyError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.locationError();
                }
            }
        });
    }

    /**
     * Receives the fixes of a locator.
     */
    public interface AmapLocateListener {
        void locationChange(AMapLocation location);

        void locationError();
    }
}
