// Stand-in for the Tencent Cloud OCR SDK (com.tencent.ocr.sdk, a vendor SDK served by no registry): the reader's settings and Tencent Cloud credentials.
package com.tencent.ocr.sdk.common;

/**
 * Settings for OcrSDKKit.initWithConfig, made with newBuilder.
 */
public class OcrSDKConfig {

    public final String secretId;
    public final String secretKey;
    public final String tempToken;
    public final OcrType ocrType;
    public final OcrModeType modeType;
    public final boolean cropPortrait;

    private OcrSDKConfig(Builder builder) {
        secretId = builder.secretId;
        secretKey = builder.secretKey;
        tempToken = builder.tempToken;
        ocrType = builder.ocrType;
        modeType = builder.modeType;
        cropPortrait = builder.cropPortrait;
    }

    public static Builder newBuilder(String secretId, String secretKey, String tempToken) {
        return new Builder(secretId, secretKey, tempToken);
    }

    public static class Builder {
        private final String secretId;
        private final String secretKey;
        private final String tempToken;
        private OcrType ocrType = OcrType.IDCardOCR_FRONT;
        private OcrModeType modeType = OcrModeType.OCR_DETECT_MANUAL;
        private boolean cropPortrait;

        Builder(String secretId, String secretKey, String tempToken) {
            this.secretId = secretId;
            this.secretKey = secretKey;
            this.tempToken = tempToken;
        }

        public Builder ocrType(OcrType ocrType) {
            this.ocrType = ocrType;
            return this;
        }

        public Builder setModeType(OcrModeType modeType) {
            this.modeType = modeType;
            return this;
        }

        public Builder setCropPortrait(boolean cropPortrait) {
            this.cropPortrait = cropPortrait;
            return this;
        }

        public OcrSDKConfig build() {
            return new OcrSDKConfig(this);
        }
    }
}
