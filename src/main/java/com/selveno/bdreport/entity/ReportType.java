package com.selveno.bdreport.entity;

/**
 * A reason a user can give when reporting content: an entry of the backend's report category
 * dictionary, with its code and display name.
 */
public class ReportType {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
