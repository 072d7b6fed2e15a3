// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk, a vendor SDK served by no registry): custom looks of the reader's camera screen.
package com.tencent.ocr.sdk.common;

/**
 * Custom settings of the reader's camera screen; null keeps the default screen.
 */
public class CustomConfigUi {
}
