// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud, a vendor SDK served by no registry): iFlytek's online synthesis service cannot be reached, so every started synthesis ends with a network error and nothing is spoken.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Turns text into speech and plays it. Synthesis needs iFlytek's cloud service, which is not
 * available, so startSpeaking reports onCompleted with ERROR_NO_NETWORK on the main thread and
 * the synthesizer is never speaking.
 */
public class SpeechSynthesizer {

    private static SpeechSynthesizer synthesizer;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(ErrorCode.ERROR_NO_NETWORK));
                }
            });
        }
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
    }

    public boolean isSpeaking() {
        return false;
    }

    public boolean destroy() {
        synthesizer = null;
        return true;
    }
}
