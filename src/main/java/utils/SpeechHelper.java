/*
 * Wraps a TextToSpeech engine that starts initialising as soon as it is constructed and reports
 * readiness through the given OnInitListener. speakQueued adds text after any pending utterances,
 * while speakInterrupting drops them and speaks at once. Both methods tag the utterance with
 * utterId for the progress listener. shutdown stops speech and releases the engine.
 */
package utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

public class SpeechHelper {
    public TextToSpeech engine = null;
    public SpeechHelper(Context context , TextToSpeech.OnInitListener listener){
        engine = new TextToSpeech(context,listener);
    }

    public void shutdown(){
        if( engine != null ){
            engine.stop();
            engine.shutdown();
        }
    }

    public void setProgressListener( UtteranceProgressListener listener){
        engine.setOnUtteranceProgressListener(listener);
    }

    public void speakQueued(String text,String utterId){
        engine.speak(text, TextToSpeech.QUEUE_ADD, null, utterId);
    }
    public void speakInterrupting(String text,String utterId){
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, utterId);
    }
}
