/*
 * Drives continuous speech recognition through the speech SDK's EventManager created for "asr",
 * while a network receiver restarts recognition when connectivity returns. Construction registers
 * the receiver, creates the manager and requests missing permissions; start begins a session, stop
 * ends it and release tears everything down. The listener callbacks and the start logic share the
 * flags started, networkAvailable, lastEvent and retryCount. After each asr.exit a new session
 * starts while started, DNN detection and network all hold, and retryCount caps how many sessions
 * one start call launches.
 */
package app.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.selveno.baiduvoice.NetworkReceiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognizer implements NetworkStateListener {

    public final Context context;
    public final RecognitionCallback callback;
    public NetworkReceiver networkReceiver;

    public EventManager eventManager;
    public boolean started = false;
    public boolean networkAvailable = true;
    public String lastEvent = "";
    /**
     * Counts asr.start requests since the last start(); startRecognition gives up once the count
     * exceeds 10.
     */
    public int retryCount = 0;
    /**
     * Tracks registration so release unregisters the receiver at most once; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    public boolean receiverRegistered = false;

    public interface RecognitionCallback {
        void onSuccess(String result);
        void onPartialResult(String partial);
        void onGiveUp();
        void onFinish();
    }

    public VoiceRecognizer(Context context, Activity activity, @NonNull RecognitionCallback callback) {
        this.context = context;
        registerNetworkReceiver();
        initEventManager();
        this.callback = callback;
        requestPermissions(context, activity);
    }

    @Override
    public void onNetworkChanged(int status) {
        // -1 means no network connection
        networkAvailable = (status != -1);
        if (networkAvailable) {
            // Restarts only if a session is still wanted and the last event was not asr.ready;
            // restarting through start() also resets retryCount to 0.
            if (started && !lastEvent.equals("asr.ready")) {
                start();
            }
        }
    }

    public final void requestPermissions(Context context, Activity activity) {
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET
        };
        List<String> needPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected; when all three are granted no
            // request is made, and the result of any request goes to the activity.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }
        String[] array = new String[needPermissions.size()];
        if (!needPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, needPermissions.toArray(array), 123);
        }
    }

    public void release() {
        destroyEventManager();
        if (receiverRegistered) {
            context.getApplicationContext().unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }

    public final void initEventManager() {
        if (eventManager == null) {
            eventManager = EventManagerFactory.create(context, "asr");
            eventManager.registerListener(eventListener);
        }
    }

    public final void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        networkReceiver.setListener(this);
        // Registering on the application context keeps the receiver independent of the calling
        // activity; the third argument limits delivery to senders holding the permission that
        // string names.
        context.getApplicationContext().registerReceiver(networkReceiver, filter, "voice_network", null);
        receiverRegistered = true;
    }

    public final void destroyEventManager() {
        if (eventManager == null) return;
        // Cancels any running session before detaching the listener; setting the field to null
        // lets initEventManager or startRecognition create a fresh manager later.
        eventManager.send("asr.cancel", "{}", null, 0, 0);
        eventManager.unregisterListener(eventListener);
        eventManager = null;
    }

    public final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            new StringBuilder().append("onEvent: ").append(name);
            // Recorded for every event, including asr.exit, so onNetworkChanged can check whether
            // the last event was asr.ready.
            lastEvent = name;
            if (name.equals("asr.exit")) {
                // keep listening while continuous recognition is still wanted
                if (useDnnVad && started && networkAvailable) {
                    startRecognition();
                } else if (callback != null) {
                    callback.onFinish();
                }
                return;
            }
            if (params != null && !params.isEmpty()) {
                if (name.equals("asr.partial")) {
                    try {
                        JSONObject json = new JSONObject(params);
                        String type = json.getString("result_type");
                        // Only final_result and partial_result are forwarded; other result types
                        // are ignored, and malformed JSON is printed and dropped.
                        if ("final_result".equals(type)) {
                            String best = json.getString("best_result");
                            callback.onSuccess(best);
                        } else if ("partial_result".equals(type)) {
                            String partial = json.getString("best_result");
                            callback.onPartialResult(partial);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public boolean useDnnVad = true;

    public final void startRecognition() {
        if (NetworkReceiver.getNetworkState(context) == -1) {
            return;
        }
        if (eventManager == null) {
            initEventManager();
        }
        // stop restarting after too many attempts
        if (retryCount > 10) {
            // Example: start() sets retryCount to 0, so sends happen at counts 0 through 10,
            // eleven in all, and the call that finds 11 triggers onGiveUp; restarts after asr.exit
            // also add to the count.
            if (callback != null) callback.onGiveUp();
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appid", AppConfig.getInstance().getAppId());
        params.put("key", AppConfig.getInstance().getKey());
        params.put("secret", AppConfig.getInstance().getSecret());
        params.put("disable-punctuation", true);
        // DNN detection sends "dnn" as vad and allows the automatic restart on asr.exit; otherwise
        // "touch" is sent and asr.exit ends with onFinish.
        if (useDnnVad) {
            params.put("accept-audio-volume", false);
            params.put("vad", "dnn");
        } else {
            params.put("accept-audio-volume", false);
            params.put("vad", "touch");
        }
        params.put("accept-audio-volume", false);

        String json = new JSONObject(params).toString();
        eventManager.send("asr.start", json, null, 0, 0);
        retryCount++;
    }

    public void setUseDnnVad(boolean use) {
        this.useDnnVad = use;
    }

    public void start() {
        started = true;
        retryCount = 0;
        startRecognition();
    }

    public void stop() {
        if (eventManager == null) return;
        // started is cleared before asr.stop so the asr.exit that follows reports onFinish instead
        // of restarting; if the manager was already destroyed, the method returns with started
        // unchanged.
        started = false;
        eventManager.send("asr.stop", null, null, 0, 0);
    }
}
