// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk, a vendor SDK served by no registry): there is no camera or recognition service here, so the reader recognises the card that whoever runs it supplies (its picture and its text); with none supplied, a recognition fails.
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ocr.sdk.entity.IdCardOcrResult;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the OCR reader: a camera screen, then recognition on Tencent Cloud. Neither the SDK's
 * camera screen nor Tencent Cloud's recognition service is available: each
 * startProcessOcrResultEntity takes the next card supplied with supplyCard (the picture the camera
 * would take, and the card's text as printed) and reports on the main thread the fields printed
 * on it (姓名, 性别, 公民身份号码) with the picture's path; with no card supplied it reports
 * onProcessFailed.
 */
public class OcrSDKKit {

    /** Error code of a recognition that could not be run. */
    public static final String ERROR_SDK_UNAVAILABLE = "OcrSdk.SdkUnavailable";

    private static OcrSDKKit instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OcrSDKConfig config;
    private final Deque<String[]> cards = new ArrayDeque<>();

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
        final String[] card = cards.poll();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (card == null) {
                    listener.onProcessFailed(ERROR_SDK_UNAVAILABLE, "OCR service not available", null);
                    return;
                }
                IdCardOcrResult result = new IdCardOcrResult();
                result.setName(field(card[1], "姓名"));
                result.setSex(field(card[1], "性别"));
                result.setIdNum(field(card[1], "公民身份号码"));
                listener.onProcessSucceed(resultClass.cast(result), card[0]);
            }
        });
    }

    /** The next card held up to the reader: a picture file of it and the text printed on it. */
    public void supplyCard(String imagePath, String text) {
        cards.add(new String[]{imagePath, text});
    }

    /** The value printed after the label, up to the next blank; null when the card has none. */
    private static String field(String text, String label) {
        Matcher m = Pattern.compile(label + "\\s*(\\S+?)(?=\\s|民族|$)").matcher(text);
        return m.find() ? m.group(1) : null;
    }

    public void release() {
        config = null;
    }
}
