// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk, a vendor SDK served by no registry): the reader cannot run here, so every recognition ends with a failure.
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs the OCR reader: a camera screen, then recognition on Tencent Cloud. Neither the SDK's
 * camera screen nor Tencent Cloud's recognition service is available, so
 * startProcessOcrResultEntity reports onProcessFailed on the main thread and never succeeds.
 */
public class OcrSDKKit {

    /** Error code of a recognition that could not be run. */
    public static final String ERROR_SDK_UNAVAILABLE = "OcrSdk.SdkUnavailable";

    private static OcrSDKKit instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OcrSDKConfig config;

    private OcrSDKKit() {
    }

    public static synchronized OcrSDKKit getInstance() {
        if (instance == null) {
            instance = new OcrSDKKit();
        }
        return instance;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {
        this.config = config;
    }

    public <T> void startProcessOcrResultEntity(Activity activity, OcrType ocrType, CustomConfigUi customConfigUi,
                                                Class<T> resultClass, final ISdkOcrEntityResultListener<T> listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessFailed(ERROR_SDK_UNAVAILABLE, "OCR service not available", null);
            }
        });
    }

    public void release() {
        config = null;
    }
}
