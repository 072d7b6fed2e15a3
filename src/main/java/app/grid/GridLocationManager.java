/*
 * Process-wide holder of the grid feature's display values (title, subtitle, address, code, color,
 * icon, bitmap) that also wires location work into LocationHolder. init must run first: it stores
 * the application context used by bindLocationService and unbindLocationService, then registers a
 * callback. Through that callback LocationHolder starts one-shot fixes, records and uploads
 * points, reads the pending count and binds LocationService for a track report. init then calls
 * updateGrid once. The singleton, its ServiceConnection and the stored context are shared by all
 * of these calls.
 */
package app.grid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.IconCompat;

import com.amap.api.location.AMapLocation;
import com.selveno.grid.service.LocationService;

import app.bridge.LocationHolder;
import config.AppConfig;
import locator.AmapLocator;
import roomlocation.LocationReporter;
import roomlocation.LocationSender;

public class GridLocationManager {
    /**
     * volatile lets a thread that sees a non-null instance also see it fully built; with the
     * second null check under the lock in getInstance, that method creates at most one object.
     */
    public volatile static GridLocationManager instance = null;
    /**
     * These display values stay null (color 0) until init sets them, and the getters below return
     * them unchanged.
     */
    public String title, subtitle, address, code;
    public @ColorInt int color;
    public IconCompat icon;
    public Bitmap bitmap;
    /**
     * Application context saved by init; it is null before init, so binding or unbinding earlier
     * fails with a NullPointerException.
     */
    public Context context;


    public
    static GridLocationManager getInstance() {
        if (instance == null) {
            synchronized (GridLocationManager.class) {
                if (instance == null) {
                    instance = new GridLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * One shared connection object is used both to bind and to unbind, as unbindService needs the
     * same ServiceConnection that bindService got; its callbacks only log and do not keep the
     * binder.
     */
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("MyApplication", "服务与活动成功绑定");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("MyApplication", "服务与活动成功断开");
        }
    };

    /**
     * Passes the time window (last, end) and the scope to LocationService as intent extras;
     * BIND_AUTO_CREATE creates the service if needed, and the binding lasts until
     * unbindLocationService.
     */
    public final void bindLocationService(long last, long end, String scope) {
        Intent bindIntent = new Intent(context, LocationService.class);
        bindIntent.putExtra("last", last);
        bindIntent.putExtra("end", end);
        bindIntent.putExtra("scope", scope);
        context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCode() {
        return code;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public IconCompat getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Overwrites every display value, so a second call replaces the first set; the LocationHolder
     * callback is registered before updateGrid runs.
     */
    public void init(Context context, IconCompat icon, Bitmap bitmap, String title, @ColorInt int color, String address, String code, String subtitle) {
        this.title = title;
        this.icon = icon;
        // The long-lived singleton keeps the application context, not the caller's, so it holds on
        // to no Activity.
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
        this.color = color;
        this.address = address;
        this.code = code;
        this.subtitle = subtitle;

        LocationHolder.getInstance().setCallback(new LocationHolder.LocationCallback() {
            @Override
            public void startLocation(Context context) {
                unbindLocationService();
            }

            @Override
            public void requestLocationCode(Context context, LocationHolder.ResultCallback<Integer> callback) {
                // The listener is set before reportPending asks for the count; a count of 0
                // removes it, so for counts 3 then 0 the callback gets 3 and 0 and nothing
                // afterwards, while an upload failure reports error and keeps listening.
                LocationReporter reporter = LocationReporter.getInstance(context);
                reporter.setListener(new LocationReporter.LocationListener() {
                    @Override
                    public void onPendingCount(int count) {
                        if (count == 0) {
                            reporter.setListener(null);
                        }
                        if (callback != null) {
                            callback.success(count);
                        }
                    }

                    @Override
                    public void onUploadFailed() {
                        if (callback != null) {
                            callback.error();
                        }
                    }
                });
                reporter.reportPending();
            }

            @Override
            public void stopLocation(Context context) {
                // On stop, records still pending in the reporter are retried.
                LocationReporter.getInstance(context).retryPending();

            }

            @Override
            public void locateOnce(Context context, String TAG, LocationHolder.ResultCallback<AMapLocation> callback) {
                // A new locator per call, stopped after its first fix or error, so each call
                // yields one result; a null callback only skips the report.
                AmapLocator locator = AmapLocator.create(context, TAG);
                locator.setListener(new AmapLocator.AmapLocateListener() {
                    @Override
                    public void locationChange(AMapLocation location) {
                        if (callback != null) {
                            callback.success(location);
                        }
                        locator.stop();
                    }

                    @Override
                    public void locationError() {
                        if (callback != null) {
                            callback.error();
                        }
                        locator.stop();
                    }
                });
                locator.start();
            }

            @Override
            public void uploadLocation(Context context, long time, double latitude, double longitude, String address, int buildingId, String datatype) {
                // Points are handed to the reporter to be recorded, not sent from here.
                LocationReporter.getInstance(context).recordLocation(time, latitude, longitude, address, buildingId, datatype);
            }

            @Override
            public void reportLocationTrack(Context context, long last, long end, String datatype) {
                // A track report binds LocationService with the given window, and datatype becomes
                // the scope extra.
                GridLocationManager.this.bindLocationService(last, end, datatype);
            }

            @Override
            public boolean isLocationEnabled(Context context) {
                // Location counts as enabled exactly when LocationService reports it is running.
                return LocationService.isServiceRunning(context);
            }

            @Override
            public int getLocationState(Context context) {
                // The state reported is the reporter's pending-record count.
                return LocationReporter.getInstance(context).getPendingCount();
            }
        });
        // Runs updateGrid with the caller's context, not the stored application context.
        updateGrid(context);

    }

    public final void updateGrid(Context context) {
        // Does nothing when no user is signed in. Otherwise pending records are uploaded before a
        // one-shot location fix is sent.
        if (!AppConfig.getInstance(context).isLoggedIn()) return;
        LocationReporter reporter = LocationReporter.getInstance(context);
        reporter.uploadAllPending();
        // Each call makes its own locator and stops it after the first fix or error; a fix sends
        // only latitude and longitude, and an error sends nothing.
        AmapLocator locator = AmapLocator.create(context, "GridConfig");
        locator.setListener(new AmapLocator.AmapLocateListener() {
            @Override
            public void locationChange(AMapLocation amapLocation) {
                LocationSender.sendLocation(context, amapLocation.getLatitude(), amapLocation.getLongitude());
                locator.stop();
            }

            @Override
            public void locationError() {
                locator.stop();
            }
        });
        locator.start();
    }

    public void unbindLocationService() {
        // Unbinds only while LocationService reports running; the stored context is already the
        // application context, the one bindService was called on.
        if (LocationService.isServiceRunning(context))
            //解绑服务
            context.getApplicationContext().unbindService(connection);
    }

}
