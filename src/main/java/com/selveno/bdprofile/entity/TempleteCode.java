package com.selveno.bdprofile.entity;

/**
 * The SMS template the server names for a verification message; the SMS request sends its code.
 */
public class TempleteCode {

    private String templateCode;

    public String getTemplateCode() {
        return templateCode;
    }
}
