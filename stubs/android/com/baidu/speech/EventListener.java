// Stand-in for the Baidu speech SDK (com.baidu.speech, served by no registry): the event callback.
package com.baidu.speech;

/**
 * Receives the recognizer's events, e.g. "asr.partial", "asr.finish", "asr.exit", with their
 * JSON params.
 */
public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
