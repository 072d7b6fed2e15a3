// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud, a vendor SDK served by no registry): the error the SDK reports, with its code.
package com.iflytek.cloud;

/**
 * An error code of the SDK and its description.
 */
public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return describe(errorCode);
    }

    /**
     * @param withCode whether the code is appended to the description
     */
    public String getPlainDescription(boolean withCode) {
        if (withCode) {
            return getErrorDescription() + ".(错误码:" + errorCode + ")";
        }
        return getErrorDescription();
    }

    private static String describe(int errorCode) {
        if (errorCode == ErrorCode.ERROR_NO_NETWORK) {
            return "无有效的网络连接";
        }
        return "未知错误";
    }
}
