// Stand-in for the Baidu speech SDK (com.baidu.speech, served by no registry): Baidu's recognition service cannot be reached, so every started session ends with a network error.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes commands ("asr.start", "asr.stop", "asr.cancel") and reports events to the registered
 * listeners on the main thread. Recognition needs Baidu's speech service, which is not available,
 * so "asr.start" ends the session at once: "asr.finish" with a network error, then "asr.exit".
 * Stop and cancel have no running session to end.
 */
public class EventManager {

    /** Error class of a network failure. */
    public static final int ERROR_NETWORK = 2;

    private final String name;
    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    EventManager(String name) {
        this.name = name;
    }

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs a command. Only the start command produces events.
     */
    public void send(String command, String params, byte[] data, int offset, int length) {
        if (!(name + ".start").equals(command)) {
            return;
        }
        final String error = errorParams();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(name + ".finish", error);
                dispatch(name + ".exit", "{}");
            }
        });
    }

    private void dispatch(String event, String params) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event, params, null, 0, 0);
        }
    }

    private static String errorParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("error", ERROR_NETWORK);
            json.put("desc", "Speech service not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
