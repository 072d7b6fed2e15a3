// Stand-in for SVGAPlayer (com.opensource.svgaplayer, served only from JitPack): the parser its callers use; without the SDK's decoder every decode reports an error.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Decodes SVGA files. The SDK's decoder is not available here, so each decode ends in
 * ParseCompletion.onError on the main thread.
 */
public class SVGAParser {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    /**
     * Reports the result to the callback on the main thread.
     */
    public void decodeFromURL(URL url, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }

    /**
     * Result of a decode.
     */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
