package com.selveno.xsd.entity;

/**
 * The OCR SDK's secret id and key as the server hands them out for the ID-card reader.
 */
public class OcrSecret {

    private String decodeId;
    private String decodeKey;

    public String getDecodeId() {
        return decodeId;
    }

    public String getDecodeKey() {
        return decodeKey;
    }
}
