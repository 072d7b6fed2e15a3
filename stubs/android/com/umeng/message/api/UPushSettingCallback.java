// Stand-in for Umeng's push SDK (com.umeng.message, served by no registry): the result of turning push on or off.
package com.umeng.message.api;

/**
 * Result of PushAgent.enable / disable.
 */
public interface UPushSettingCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
