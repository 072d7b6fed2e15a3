// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk, a vendor SDK served by no registry): the kinds of card the reader recognises.
package com.tencent.ocr.sdk.common;

/**
 * What the OCR reader is asked to recognise.
 */
public enum OcrType {
    IDCardOCR_FRONT,
    IDCardOCR_BACK
}
