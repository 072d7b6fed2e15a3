// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk, a vendor SDK served by no registry): how the reader takes the picture.
package com.tencent.ocr.sdk.common;

/**
 * Manual shooting only, or automatic detection with manual shooting as fallback.
 */
public enum OcrModeType {
    OCR_DETECT_MANUAL,
    OCR_DETECT_AUTO_MANUAL
}
