// Stand-in for Umeng's push SDK (com.umeng.message, served by no registry): the alias callback type.
package com.umeng.message;

/**
 * Alias operations of the push SDK report through ICallBack.
 */
public class UTrack {

    /**
     * Result of an alias operation.
     */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
