package speech;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * The one iFlytek synthesizer of the app: speaks a text and reports through the listener given
 * with it. SpeechUtility has to be created before first use.
 */
public class SpeechHelper {

    public static SpeechHelper instance;

    public final SpeechSynthesizer synthesizer;

    public SpeechHelper(Context context) {
        synthesizer = SpeechSynthesizer.createSynthesizer(context.getApplicationContext(), null);
    }

    public static synchronized SpeechHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechHelper(context);
        }
        return instance;
    }

    /**
     * Whatever is being spoken is dropped for the new text.
     */
    public void startSpeaking(String text, SynthesizerListener listener) {
        synthesizer.startSpeaking(text, listener);
    }

    public void stopSpeaking() {
        synthesizer.stopSpeaking();
    }

    public static boolean isSpeaking() {
        return instance != null && instance.synthesizer.isSpeaking();
    }

    /**
     * Frees the synthesizer; the next getInstance makes a new one.
     */
    public void release() {
        synthesizer.destroy();
        instance = null;
    }
}
