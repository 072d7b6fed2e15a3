/*
 * Runs an AMap location client while the service is bound or started, and records each fix through
 * LocationReporter with the scope from the starting Intent. onCreate builds the client and its
 * listener, and onBind or onStartCommand read the duration, end-time and scope extras, reset the
 * start time and start locating. onDestroy releases the client. Each fix first asks shouldStop,
 * and once the end time or maximum duration is reached the listener calls GridLocationManager's
 * unbindLocationService instead of recording. On unbind, a separate locator takes one more fix and
 * records it with mode 3.
 */
package com.selveno.grid.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.amap.api.location.AMapLocation;

import java.util.List;

import debug.DebugLog;
import app.grid.GridLocationManager;
import locator.AmapLocator;
import roomlocation.LocationReporter;

public class LocationService extends Service {

    public final LocalBinder binder = new LocalBinder();
    public String scope;
    public long startTime = 0L;
    public final String className = LocationService.class.getName();

    public class LocalBinder extends Binder {
    }

    public NotificationManager notificationManager = null;
    public boolean channelCreated = false;
    public LocationReporter recorder;
    /**
     * Defaults to one hour in milliseconds and is replaced by the "last" extra on each bind or
     * start that carries an Intent.
     */
    public long maxDuration = 60 * 60 * 1000;
    /**
     * A value of -1 means no end time; shouldStop only checks it when it is positive.
     */
    public long endTime = -1;
    /**
     * Mode passed with each record: 0 for the first fix after a create, bind or start, 1 for later
     * fixes, and 3 for the unbind fix and for the error record at stop.
     */
    public int locateMode = 0;
    /** Whether the service is bound (between onBind and onUnbind). */
    public static boolean bound;

    public static boolean isServiceRunning(Context context) {
        // bound to the app now: running, whether or not the system lists it
        if (bound) {
            return true;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(ACTIVITY_SERVICE);
        // Scans at most 100 running services and matches on the fully qualified class name written
        // as a string, so moving or renaming this class means changing that string too.
        List<ActivityManager.RunningServiceInfo> infos = am.getRunningServices(100);
        for (int i = 0; i < infos.size(); i++) {
            ActivityManager.RunningServiceInfo info = infos.get(i);
            if (info.service.getClassName().equals("com.selveno.grid.service.LocationService")) {
                return true;
            }
        }
        return false;
    }

    public final Notification createNotification() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The manager and channel are set up lazily, once per service instance; channelCreated
            // keeps the channel from being created again.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The channel id is the package name plus "_loc", so package a.b gives a.b_loc. Below
            // Android O there are no channels, so the builder is made without a channel id.
            String channelId = getPackageName() + "_loc";
            if (!channelCreated) {
                NotificationChannel channel = new NotificationChannel(channelId, "Location", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
                channelCreated = true;
            }
            builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }
        // Icon, colour, large icon and title are read from the GridLocationManager singleton each
        // time a notification is built, and a fixed suffix is added to the title.
        builder.setSmallIcon(GridLocationManager.getInstance().getIcon())
                .setColor(GridLocationManager.getInstance().getColor())
                .setLargeIcon(GridLocationManager.getInstance().getBitmap())
                .setContentTitle(GridLocationManager.getInstance().getTitle() + "正在定位")
                .setWhen(System.currentTimeMillis());
        return builder.build();
    }


    //到达结束时间或超过持续时长时停止定位
    public final boolean shouldStop(long currentTime) {
        if (DebugLog.isDebug(LocationService.this.getApplicationContext())) {
            StringBuilder sb = new StringBuilder();
            sb.append("checkStop: ");
            sb.append("last=").append(maxDuration);
            sb.append("&end=").append(endTime);
            sb.append("&startTime=").append(startTime);
            sb.append("&current=").append(currentTime);
        }
        // Example: with startTime 1,000, maxDuration 3,600,000 and endTime -1, current 3,600,999
        // keeps running and 3,601,000 stops. A positive endTime can stop earlier but never extends
        // past maxDuration.
        if (endTime > 0 && currentTime >= endTime) {
            return true;
        }
        return currentTime - startTime >= maxDuration;
    }


    public AmapLocator locationClient;

    public final void releaseLocation() {
        // Stops, destroys and then releases the client built in initLocation. onDestroy calls
        // this, and locationClient is set whenever onCreate has run.
        locationClient.stop();
        locationClient.destroy();
        locationClient.release();
    }

    public final void initLocation() {
        // Runs once, from onCreate. The client polls every 10 seconds and carries the ongoing
        // notification built above.
        recorder = LocationReporter.getInstance(getApplicationContext());
        locationClient = AmapLocator.create(getApplicationContext(), className);
        locationClient.setInterval(10 * 1000)
                .setNotification(createNotification());
        locationClient.setListener(new AmapLocator.AmapLocateListener() {
            @Override
            public void locationChange(AMapLocation location) {
                long timestamp = System.currentTimeMillis();
                if (DebugLog.isDebug(LocationService.this.getApplicationContext())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(className);
                    sb.append(": ").append("locationChange: ");
                    sb.append("lat=").append(location.getLatitude());
                    sb.append("&lng=").append(location.getLongitude());
                    sb.append("&time=").append(timestamp);
                }
                // The check comes before recording, so a fix that arrives at or after the limit is
                // not recorded.
                boolean stopNow = LocationService.this.shouldStop(timestamp);
                // The address joins district, street and street number with no separators, then
                // adds the POI name only when it is non-empty. District D, street S, number 7 and
                // an empty POI give DS7.
                StringBuilder addressBuilder = new StringBuilder();
                addressBuilder.append(location.getDistrict())
                        .append(location.getStreet())
                        .append(location.getStreetNum());
                String detail = location.getPoiName();
                if (!TextUtils.isEmpty(detail)) {
                    addressBuilder.append(detail);
                }
                if (stopNow) {
                    if (DebugLog.isDebug(LocationService.this.getApplicationContext())) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(className);
                    }
                    GridLocationManager.getInstance().unbindLocationService();
                } else {
                    recorder.recordLocation(timestamp, location.getLatitude(), location.getLongitude(), scope, locateMode, addressBuilder.toString());
                    // After the first recorded fix of a session, later fixes carry mode 1 until
                    // onCreate, onBind or onStartCommand resets it to 0.
                    locateMode = 1;
                }
            }

            @Override
            public void locationError() {
                if (DebugLog.isDebug(LocationService.this.getApplicationContext())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(className);
                }
                // Errors before the limit are dropped. Only an error at or after the limit records
                // a point, with coordinates -1, mode 3 and a null address, before the unbind call.
                long timeStamp = System.currentTimeMillis();
                boolean stopNow = LocationService.this.shouldStop(timeStamp);
                if (stopNow) {
                    recorder.recordLocation(timeStamp, -1D, -1D, scope, 3, null);
                    if (DebugLog.isDebug(LocationService.this.getApplicationContext())) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(className);
                    }
                    GridLocationManager.getInstance().unbindLocationService();
                }
            }
        });
    }

    public final void startLocation() {
        if (DebugLog.isDebug(LocationService.this.getApplicationContext())) {
            StringBuilder sb = new StringBuilder();
            sb.append("startLocation: ");
            sb.append("last=").append(maxDuration);
            sb.append("&end=").append(endTime);
            sb.append("&startTime=").append(startTime);
            sb.append("&scope=").append(scope);
        }
        locationClient.start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Mode and start time are reset even for a null Intent. In that case the previous
        // duration, end time and scope stay, and locating is not started here.
        locateMode = 0;
        startTime = System.currentTimeMillis();
        bound = true;
        if (intent == null) {
            return binder;
        }
        // Missing extras fall back to one hour and no end time, and a missing scope becomes null.
        maxDuration = intent.getLongExtra("last", 60 * 60 * 1000);
        endTime = intent.getLongExtra("end", -1);
        scope = intent.getStringExtra("scope");
        //启动定位服务
        startLocation();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locateMode = 0;
        //初始化位置定位
        initLocation();
    }

    @Override
    public void onDestroy() {
        releaseLocation();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locateMode = 0;
        startTime = System.currentTimeMillis();
        // START_STICKY lets the system restart the service with a null Intent, and that path
        // returns before starting location.
        if (intent == null) {
            return START_STICKY;
        }
        maxDuration = intent.getLongExtra("last", 60 * 60 * 1000);
        endTime = intent.getLongExtra("end", -1);
        scope = intent.getStringExtra("scope");
        //启动定位服务
        startLocation();
        return START_STICKY;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing bound first makes isServiceRunning fall back to the system's list of running
        // services.
        bound = false;
        //解绑时再单次定位并上报
        AmapLocator unbindLocator = AmapLocator.create(getApplicationContext(), className + "3");
        unbindLocator.setListener(new AmapLocator.AmapLocateListener() {
            @Override
            public void locationChange(AMapLocation location) {
                // This writes the shared locateMode field rather than a local, so the main
                // listener's next record also uses 3 unless a create, bind or start resets it
                // first.
                locateMode = 3;
                StringBuilder addressBuilder = new StringBuilder();
                addressBuilder.append(location.getDistrict())
                        .append(location.getStreet())
                        .append(location.getStreetNum());
                String detail = location.getPoiName();
                if (!TextUtils.isEmpty(detail)) {
                    addressBuilder.append(detail);
                }
                long timestamp = System.currentTimeMillis();
                recorder.recordLocation(timestamp, location.getLatitude(),
                        location.getLongitude(), scope, locateMode, addressBuilder.toString());
                unbindLocator.destroy();
            }

            @Override
            public void locationError() {
                unbindLocator.destroy();
            }
        });
        unbindLocator.start();

        //解绑定位
        return super.onUnbind(intent);
    }
}
