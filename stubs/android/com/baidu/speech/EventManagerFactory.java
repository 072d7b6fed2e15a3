// Stand-in for the Baidu speech SDK (com.baidu.speech, served by no registry): creates event managers.
package com.baidu.speech;

import android.content.Context;

/**
 * Creates the event manager of a speech service by name, e.g. "asr".
 */
public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new EventManager(name);
    }
}
