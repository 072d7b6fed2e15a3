package com.selveno.bdpdf.entity;

/**
 * The user's saved handwritten signature.
 */
public class SignData {

    private String sign;

    /**
     * The signature picture's url.
     */
    public String getSign() {
        return sign;
    }
}
