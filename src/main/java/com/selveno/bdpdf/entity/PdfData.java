package com.selveno.bdpdf.entity;

/**
 * A PDF document field handed over by a web page as JSON: its value is the document's url.
 */
public class PdfData {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
