// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud, a vendor SDK served by no registry): iFlytek's online synthesis service cannot be reached, so a started synthesis speaks silence for as long as the text would take and then completes.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Turns text into speech and plays it. Synthesis needs iFlytek's cloud service, which is not
 * available, so startSpeaking plays silence: onSpeakBegin, then, after SILENCE_PER_CHAR ms for each
 * character of the text, onCompleted(null), on the main thread. A new text, stopSpeaking or
 * destroy ends the one being spoken without a callback, as the SDK drops it.
 */
public class SpeechSynthesizer {

    /** How long the silence lasts for each character of the text, in ms. */
    public static final long SILENCE_PER_CHAR = 200;

    private static SpeechSynthesizer synthesizer;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Posts the callbacks of the text being spoken, which a new text or a stop drops. */
    private final Handler speech = new Handler(Looper.getMainLooper());

    /** The text being spoken; null while silent. */
    private String speaking;

    private SpeechSynthesizer() {
    }

    /**
     * @param listener told on the main thread once the engine is ready; may be null
     */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        if (listener != null) {
            synthesizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    /**
     * @return ErrorCode.SUCCESS; the outcome arrives through the listener
     */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        speaking = text;
        if (listener != null) {
            speech.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSpeakBegin();
                }
            });
        }
        speech.postDelayed(new Runnable() {
            @Override
            public void run() {
                speaking = null;
                if (listener != null) {
                    listener.onCompleted(null);
                }
            }
        }, text == null ? 0 : text.length() * SILENCE_PER_CHAR);
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        speech.removeCallbacksAndMessages(null);
        speaking = null;
    }

    public boolean isSpeaking() {
        return speaking != null;
    }

    /**
     * The text being spoken (what a listener would hear); null while silent. Not in the SDK.
     */
    public String getSpeakingText() {
        return speaking;
    }

    public boolean destroy() {
        stopSpeaking();
        synthesizer = null;
        return true;
    }
}
