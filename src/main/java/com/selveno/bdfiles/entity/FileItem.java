package com.selveno.bdfiles.entity;

/**
 * One stored file record as looked up by id and divcol: its processing status and its url.
 */
public class FileItem {

    private String id;
    private String divcol;
    private int status;
    private String url;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
