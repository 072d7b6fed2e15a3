package com.selveno.bdfiles.entity;

/**
 * A file stored by the upload service: its record id and table (divcol), processing status,
 * full url, the cdn host and local path the url is made of, and for pictures and videos their
 * size, cover and video information.
 */
public class Files {

    private String id;
    private String divcol;
    private int status;
    private String url;
    private String cdn;
    private String local;
    private int imgWidth;
    private int imgHeight;
    private String mcover;
    private String videoMsg;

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

    public String getCdn() {
        return cdn;
    }

    public String getLocal() {
        return local;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public String getMcover() {
        return mcover;
    }

    public String getVideoMsg() {
        return videoMsg;
    }
}
