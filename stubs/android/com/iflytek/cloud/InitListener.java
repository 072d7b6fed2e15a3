// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud, a vendor SDK served by no registry): the engine init callback as the SDK declares it.
package com.iflytek.cloud;

public interface InitListener {

    /**
     * @param code ErrorCode.SUCCESS when the engine is ready
     */
    void onInit(int code);
}
