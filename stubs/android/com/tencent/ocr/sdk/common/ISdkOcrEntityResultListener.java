// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk, a vendor SDK served by no registry): receives the outcome of one recognition.
package com.tencent.ocr.sdk.common;

/**
 * Told once per recognition, on the main thread.
 */
public interface ISdkOcrEntityResultListener<T> {

    /**
     * @param response     the recognised fields
     * @param ocrImagePath the picture that was recognised
     */
    void onProcessSucceed(T response, String ocrImagePath);

    void onProcessFailed(String errorCode, String message, String requestId);
}
