// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud, a vendor SDK served by no registry): the SDK's error codes (the stand-in's synthesis reports none).
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;

    /** iFlytek's cloud service could not be reached. */
    public static final int ERROR_NO_NETWORK = 20001;
}
