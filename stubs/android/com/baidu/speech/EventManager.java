// Stand-in for the Baidu speech SDK (com.baidu.speech, served by no registry): there is no microphone or Baidu recognition service here, so a session recognises the words that whoever runs the app supplies as spoken (supplySpeech); with none supplied, it ends with the SDK's no-speech error.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Takes commands ("asr.start", "asr.stop", "asr.cancel") and reports events to the registered
 * listeners on the main thread, as the SDK does: "asr.ready", the words heard so far as
 * "asr.partial" (partial_result), and at the end of the utterance the final_result, "asr.finish"
 * and "asr.exit". Each "asr.start" takes the next words supplied with supplySpeech; with none, the
 * session ends with the no-speech error. With "vad" "touch" the utterance ends at "asr.stop" (the
 * user lets go), otherwise the SDK's voice detection ends it at once.
 */
public class EventManager {

    /** Error class of a session in which no speech was heard. */
    public static final int ERROR_NO_SPEECH = 6;

    private static final Deque<String> SPOKEN = new ArrayDeque<>();

    private final String name;
    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The words of the running session ("" none spoken); null while no session runs. */
    private String words;

    EventManager(String name) {
        this.name = name;
    }

    /** The words the user speaks into the next recognition session. */
    public static synchronized void supplySpeech(String text) {
        SPOKEN.add(text);
    }

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void send(String command, String params, byte[] data, int offset, int length) {
        if ((name + ".start").equals(command)) {
            String spoken;
            synchronized (EventManager.class) {
                spoken = SPOKEN.poll();
            }
            words = spoken == null ? "" : spoken;
            final boolean touch = "touch".equals(option(params, "vad"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name + ".ready", "{}");
                    if (words != null && !words.isEmpty()) {
                        dispatch(name + ".partial", result("partial_result", words));
                    }
                    if (!touch) {
                        end();
                    }
                }
            });
        } else if ((name + ".stop").equals(command)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    end();
                }
            });
        } else if ((name + ".cancel").equals(command)) {
            words = null;
        }
    }

    /** Ends the running session with its result, or with the no-speech error. */
    private void end() {
        if (words == null) {
            return;
        }
        String heard = words;
        words = null;
        if (!heard.isEmpty()) {
            dispatch(name + ".partial", result("final_result", heard));
            dispatch(name + ".finish", "{\"error\":0,\"desc\":\"Speech Recognize success.\"}");
        } else {
            dispatch(name + ".finish", "{\"error\":" + ERROR_NO_SPEECH + ",\"desc\":\"No speech input\"}");
        }
        dispatch(name + ".exit", "{}");
    }

    private void dispatch(String event, String params) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event, params, null, 0, 0);
        }
    }

    private static String option(String params, String key) {
        try {
            return params == null ? null : new JSONObject(params).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String result(String type, String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("result_type", type);
            json.put("best_result", text);
            json.put("results_recognition", new org.json.JSONArray().put(text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
