// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud, a vendor SDK served by no registry): the utility only records that it was created; iFlytek's cloud service cannot be reached.
package com.iflytek.cloud;

import android.content.Context;

/**
 * The SDK's entry point; it has to exist before a synthesizer is made.
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /**
     * @param params the SDK's login parameters, such as "appid=..."
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
